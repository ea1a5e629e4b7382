/*
 * Part of the lab API stand-in server: finance. Every figure is computed from the bills the
 * server holds ("bills", as RegistrationApi stores them) for the session's lab and the asked
 * range: the bill list the finance screens group into days, referrals, services and
 * organisations; the payments (cash flow) and the online ones among them; the revenue of each
 * referring doctor; and the finance report files (PDF or spreadsheet) made from the same data.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

public final class FinanceApi {
    private FinanceApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // The lab's bills of the range, oldest first, as the finance screens parse them.
        server.register("getAllAndroidBillList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray list = new JSONArray();
            for (JSONObject bill : bills(store, user, req.param("fromDate"), req.param("toDate"))) {
                list.put(billJson(bill));
            }
            return LabServer.ok().put("billList", list);
        });

        // Every payment received in the range, oldest first.
        server.register("androidFetchAllCashFlowData/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            return LabServer.ok().put("billList", payments(store, user, req.param("fromDate"), req.param("toDate"), false));
        });

        // The payments of the range made online.
        server.register("androidOnlinePaymentDetails/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            return LabServer.ok().put("billList", payments(store, user, req.param("fromTime"), req.param("toTime"), true));
        });

        // Revenue per referring doctor; billType 0 all bills, 1 paid ones, 2 those with a due.
        server.register("androidDoctorRevenueReports/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int billType = req.intParam("billType", 0);
            Map<Integer, JSONObject> byDoctor = new LinkedHashMap<>();
            for (JSONObject bill : bills(store, user, req.param("fromDate"), req.param("toDate"))) {
                boolean due = bill.optDouble("dueAmount", 0) > 0;
                if (bill.optInt("referralId") == 0 || (billType == 1 && due) || (billType == 2 && !due)) continue;
                JSONObject doctor = byDoctor.get(bill.optInt("referralId"));
                if (doctor == null) {
                    doctor = new JSONObject().put("docId", bill.optInt("referralId")).put("docName", bill.optString("referralName"))
                            .put("gross", 0L).put("discount", 0L).put("net", 0L);
                    byDoctor.put(bill.optInt("referralId"), doctor);
                }
                doctor.put("gross", doctor.getLong("gross") + Math.round(bill.optDouble("testTotal", 0) + bill.optDouble("additionalAmount", 0)));
                doctor.put("discount", doctor.getLong("discount") + Math.round(bill.optDouble("concessionAmount", 0)));
                doctor.put("net", doctor.getLong("net") + Math.round(bill.optDouble("billTotal", 0)));
            }
            JSONArray list = new JSONArray();
            for (JSONObject doctor : byDoctor.values()) list.put(doctor.put("doctorAmt", doctor.getLong("net")));
            return LabServer.ok().put("doctorRevenueList", list);
        });

        // The finance report of the range as a file: reportType 1 the bills, 0 the online payments;
        // reportFormat 0 a PDF, 1 a spreadsheet. Times are shown in the user's time zone.
        LabServer.Handler report = req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            ZoneId zone = zone(req.param("userTimeZone"));
            List<String[]> rows = new ArrayList<>();
            String title;
            if (req.intParam("reportType", 1) == 0) {
                title = "Online payments";
                rows.add(new String[]{"Date", "Bill", "Patient", "Amount"});
                long total = 0;
                JSONArray payments = payments(store, user, req.param("fromDate"), req.param("toDate"), true);
                for (int i = 0; i < payments.length(); i++) {
                    JSONObject p = payments.getJSONObject(i);
                    JSONObject bill = p.getJSONObject("billId");
                    rows.add(new String[]{local(p.getString("lastUpdateTime"), zone), String.valueOf(bill.getInt("labBillId")),
                            bill.getJSONObject("userDetailsId").optString("fullName"), String.valueOf(p.getLong("amount"))});
                    total += p.getLong("amount");
                }
                rows.add(new String[]{"Total", "", "", String.valueOf(total)});
            } else {
                title = "Finance report";
                rows.add(new String[]{"Date", "Bill", "Patient", "Referral", "Billed", "Paid", "Due"});
                long billed = 0, paid = 0;
                for (JSONObject bill : bills(store, user, req.param("fromDate"), req.param("toDate"))) {
                    long b = Math.round(bill.optDouble("billTotal", 0)), a = Math.round(bill.optDouble("amountPaid", 0));
                    rows.add(new String[]{local(bill.getString("createdAt"), zone), String.valueOf(bill.getInt("billId")),
                            bill.optString("patientName"), bill.optString("referralName"), String.valueOf(b), String.valueOf(a),
                            String.valueOf(Math.max(0, b - a))});
                    billed += b;
                    paid += a;
                }
                rows.add(new String[]{"Total", "", "", "", String.valueOf(billed), String.valueOf(paid), String.valueOf(billed - paid)});
            }
            return req.intParam("reportFormat", 0) == 1 ? spreadsheet(title, rows) : pdf(title, rows);
        };
        server.register("mobileFinanceReportPdf/", report);
        server.register("mobileMISReportXls/", report);
    }

    /** The lab's active bills made within [from, to] (UTC instants), oldest first. */
    static List<JSONObject> bills(Store store, JSONObject user, String from, String to) {
        Instant start = instant(from), end = instant(to);
        List<JSONObject> out = store.where("bills", b -> b.optInt("labId") == user.optInt("labId")
                && "active".equals(b.optString("status", "active")) && within(instant(b.optString("createdAt")), start, end));
        out.sort(Comparator.comparing(b -> instant(b.optString("createdAt"))));
        return out;
    }

    /** A bill in the shape the finance screens read. */
    static JSONObject billJson(JSONObject bill) throws Exception {
        TreeSet<String> services = new TreeSet<>();
        JSONArray tests = bill.optJSONArray("tests");
        for (int i = 0; tests != null && i < tests.length(); i++) services.add(tests.getJSONObject(i).optString("testCategory"));
        return new JSONObject().put("Id", bill.getInt("billId")).put("labBillId", bill.getInt("billId"))
                .put("billTotalAmount", bill.opt("billTotal")).put("billAdvance", bill.opt("amountPaid"))
                .put("billService", String.join(", ", services)).put("billReferal", bill.optString("referralName"))
                .put("orgId", bill.optInt("orgId")).put("docId", bill.optInt("referralId"))
                .put("billTime", bill.optString("createdAt"))
                .put("userDetailsId", new JSONObject().put("id", bill.optInt("patientId"))
                        .put("fullName", bill.optString("patientName")).put("sex", bill.optString("patientGender")));
    }

    /** The payments of the lab's bills received within [from, to], oldest first. */
    static JSONArray payments(Store store, JSONObject user, String from, String to, boolean onlineOnly) throws Exception {
        Instant start = instant(from), end = instant(to);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject bill : store.where("bills", b -> b.optInt("labId") == user.optInt("labId")
                && "active".equals(b.optString("status", "active")))) {
            JSONArray payments = bill.optJSONArray("payments");
            for (int i = 0; payments != null && i < payments.length(); i++) {
                JSONObject p = payments.getJSONObject(i);
                Instant when = paidAt(p.optString("date"));
                if (p.optDouble("amount", 0) <= 0 || !within(when, start, end)) continue;
                if (onlineOnly && !"ONLINE".equalsIgnoreCase(p.optString("paymentMode"))) continue;
                out.add(new JSONObject().put("amount", Math.round(p.optDouble("amount")))
                        .put("paymentType", p.optString("paymentMode")).put("lastUpdateTime", when.toString())
                        .put("billId", billJson(bill)));
            }
        }
        out.sort(Comparator.comparing(p -> Instant.parse(p.optString("lastUpdateTime"))));
        JSONArray list = new JSONArray();
        for (int i = 0; i < out.size(); i++) list.put(out.get(i).put("id", i + 1));
        return list;
    }

    private static boolean within(Instant when, Instant start, Instant end) {
        return when != null && (start == null || !when.isBefore(start)) && (end == null || !when.isAfter(end));
    }

    private static Instant instant(String text) {
        try {
            return Instant.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** A payment's date, stored as this machine's local "yyyy-MM-dd HH:mm:ss". */
    private static Instant paidAt(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atZone(ZoneId.systemDefault()).toInstant();
        } catch (Exception e) {
            return null;
        }
    }

    private static ZoneId zone(String id) {
        try {
            return ZoneId.of(id.trim());
        } catch (Exception e) {
            return ZoneId.of("UTC");
        }
    }

    private static String local(String utc, ZoneId zone) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(java.util.Date.from(Instant.parse(utc)));
    }

    /** A plain PDF: the title, then one line of text per row, 45 lines a page. */
    static byte[] pdf(String title, List<String[]> rows) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        for (String[] row : rows) lines.add(String.join("   ", row));
        List<String> pages = new ArrayList<>();
        for (int start = 0; start < lines.size(); start += 45) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
            for (String line : lines.subList(start, Math.min(lines.size(), start + 45))) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
            }
            pages.add(text.append("ET").toString());
        }
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            byte[] content = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(i) + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xrefAt = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** An Excel (XML spreadsheet 2003) workbook of one sheet holding the rows. */
    static byte[] spreadsheet(String title, List<String[]> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" "
                + "xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"" + title + "\"><Table>\n");
        for (String[] row : rows) {
            xml.append("<Row>");
            for (String cell : row) {
                boolean number = cell.matches("-?\\d+");
                xml.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                        .append(cell.replace("&", "&amp;").replace("<", "&lt;")).append("</Data></Cell>");
            }
            xml.append("</Row>\n");
        }
        return xml.append("</Table></Worksheet>\n</Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
