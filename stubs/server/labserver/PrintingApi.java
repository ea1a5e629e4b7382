/*
 * Part of the lab API stand-in server: bill history, bill receipts and the lab's printers. The
 * bills are the ones RegistrationApi stores ("bills", shape at the top of that file); they are
 * answered in the shape the bill history and receipt screens parse: "bills" (the bill with its
 * patient under "userDetailsId") and "billsInfo" (one row per test, tied by "billForId"). The
 * Bluetooth printers a lab user adds are kept in "printers": {printerId, labId, printerName,
 * macAddress, printerType (1 bill, 2 label), deviceName, printerInch, printerSettingsId}.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class PrintingApi {
    private PrintingApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // The lab's bills made within [fromDate, toDate] (UTC), oldest first.
        server.register("getAllBillListAndroid/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            return bills(FinanceApi.bills(store, user, req.param("fromDate"), req.param("toDate")));
        });

        // One bill of the lab by its id.
        server.register("androidFetchBillDetails/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject bill = store.find("bills", "billId", req.intParam("billId", 0));
            if (bill == null || bill.optInt("labId") != user.optInt("labId")) return LabServer.fail(404, "Bill not found");
            return bills(Collections.singletonList(bill));
        });

        // A printer the user picked: a printer already held with the same address is updated.
        server.register("androidSavePrinter/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String mac = req.param("macAddress", "").trim();
            if (mac.isEmpty()) return LabServer.fail(400, "Printer address is required");
            JSONObject printer = labPrinter(store, user, mac);
            boolean known = printer != null;
            if (!known) printer = new JSONObject().put("labId", user.getInt("labId")).put("macAddress", mac);
            printer.put("printerName", req.param("printerName", "")).put("printerType", req.intParam("printerType", 1))
                    .put("deviceName", req.param("deviceName", "")).put("printerInch", req.intParam("printerInch", 2))
                    .put("printerSettingsId", req.intParam("printerSettingsId", 2));
            int id = known ? printer.getInt("printerId") : store.add("printers", "printerId", printer);
            return LabServer.ok().put("printerId", id);
        });

        server.register("androidDeletePrinter/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject printer = labPrinter(store, user, req.param("macAddress", "").trim());
            if (printer == null) return LabServer.fail(404, "Printer not found");
            store.list("printers").remove(printer);
            return LabServer.ok();
        });
    }

    private static JSONObject labPrinter(Store store, JSONObject user, String mac) {
        for (JSONObject p : store.where("printers", p -> p.optInt("labId") == user.optInt("labId"))) {
            if (p.optString("macAddress").equalsIgnoreCase(mac)) return p;
        }
        return null;
    }

    /** The bills with their patients, and their tests as rows of billsInfo. */
    static JSONObject bills(List<JSONObject> bills) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray info = new JSONArray();
        for (JSONObject bill : bills) {
            int id = bill.getInt("billId");
            list.put(new JSONObject().put("Id", id).put("labBillId", id)
                    .put("billPaymentType", bill.optString("paymentMode")).put("billReferal", bill.optString("referralName"))
                    .put("billTotalAmount", bill.opt("billTotal")).put("billAdvance", bill.opt("amountPaid"))
                    .put("billConcession", bill.opt("concessionAmount")).put("billAdditionalAmount", bill.opt("additionalAmount"))
                    .put("billTime", bill.optString("createdAt"))
                    .put("userDetailsId", new JSONObject().put("id", bill.optInt("patientId"))
                            .put("fullName", bill.optString("patientName")).put("age", bill.optString("patientAge"))
                            .put("sex", bill.optString("patientGender"))));
            JSONArray tests = bill.optJSONArray("tests");
            for (int i = 0; tests != null && i < tests.length(); i++) {
                JSONObject t = tests.getJSONObject(i);
                info.put(new JSONObject().put("billForId", id).put("testname", t.optString("testName"))
                        .put("testAmount", t.opt("testAmount")).put("testConsc", 0)
                        .put("testQuantity", t.optInt("testQuantity", 1)));
            }
        }
        return LabServer.ok().put("bills", list).put("billsInfo", info);
    }
}
