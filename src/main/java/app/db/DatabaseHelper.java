/*
 * Keeps the app's local SQLite store: onCreate lays down the tables, seeds the preferences rows
 * and the two printer-model rows, and onUpgrade drops every one of those tables and calls onCreate
 * again, so any rise in DATABASE_VERSION wipes all stored data. Write methods copy model objects
 * field by field into ContentValues or SQL, and the list savers wrap their inserts in one
 * transaction. Read methods run a query and copy the cursor back into model objects, string arrays
 * or single values. Tables such as doctor, developer and orgTable act as single-record stores
 * whose readers take the first row, and the lookups answer a miss with "", 0, null or an empty
 * array, depending on the method. The short javadoc'd methods delegate to the main ones under the
 * names other screens call, and clearAllTables empties everything except preferences.
 */
package app.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import app.device.DeviceModel;
import app.support.RequestBuilder;
import app.ui.BillingTest;
import app.ui.CenterItem;
import app.ui.CentreSpeciality;
import app.ui.CollectingPerson;
import app.ui.ConsultingDoc;
import app.ui.DailyInsight;
import app.ui.Department;
import app.ui.DepartmentInfo;
import app.ui.InsightItem;
import app.ui.LabInfo;
import app.ui.LabReport;
import app.ui.LoginUser;
import app.ui.OrgItem;
import app.ui.PrinterDevice;
import app.ui.ReportConfig;
import app.ui.ReportSettings;
import app.ui.UserSession;
import org.joda.time.Instant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper
{
    // Database Version
    public static final int DATABASE_VERSION = 38;
    /**
     * Formats to "CREATE TABLE surveyDump (Id integer primary key autoincrement, survey_dump TEXT,
     * failed_step INTEGER, sample_id TEXT)"; onCreate executes this same string, so the column
     * names here are the ones insertSurveyDump, surveyDumpSampleExists and getSurveyDumpsJson
     * query.
     */
    public static final String createSurveyDumpTable = String.format("CREATE TABLE %s (Id integer primary key autoincrement, %s TEXT, %s INTEGER, %s TEXT)",
            "surveyDump", "survey_dump", "failed_step", "sample_id");
    
    
    /**
     * Formats to "CREATE TABLE covidSurveySummary (Id integer primary key autoincrement, order_id
     * TEXT, sample_id TEXT)"; the Id column is filled by SQLite on each insert.
     */
    public static final String createCovidSurveyTable = String.format("CREATE TABLE %s (Id integer primary key autoincrement, %s TEXT, %s TEXT)",
            "covidSurveySummary", "order_id", "sample_id");
    
    // Database Name
    public static final String DATABASE_NAME = "livehealthapp";
    
    

    /**
     * Opens the helper on the named database file; nothing touches the file until the first
     * getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context)
    {
        // The null CursorFactory makes every rawQuery in this class return the platform's default
        // cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Runs once, when the database file has no schema yet, and again at the end of onUpgrade; it
     * must leave every table that the other methods read or clear, plus the seeded preference and
     * printer rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	// Tables for the signed-in doctor, the session token row, patient details and report
    	// signers; doctor.id is the primary key, so insertDoctor with an id already stored fails
    	// and returns -1.
    	RequestBuilder.execAll(db,
			    		"CREATE TABLE doctor(id INTEGER PRIMARY KEY, name TEXT,signature TEXT ,email TEXT, isReferral TEXT, contact TEXT, username TEXT, signed TEXT, submitted TEXT, isDefault TEXT, loginLabId INTEGER, loginLabNmae TEXT, loginLabArea TEXT, labContact TEXT, labLogo TEXT)",
			    		"CREATE TABLE developer(developerId INTEGER PRIMARY KEY, token TEXT)",
			    		"CREATE TABLE userDetails(id INTEGER, fullName TEXT, age TEXT,sex TEXT ,labUserId TEXT, patientType TEXT, labPatientId TEXT)",
		    			"CREATE TABLE reportMeta(id INTEGER, signingDoctor TEXT, signingDoctor2 TEXT,signingDoctor3 TEXT)");
    	
    	// labReportRelation keeps nearly every field as TEXT, which is why getLabReport parses the
    	// two date columns with Instant.parse and reads counters with getInt; multipleLabs.id is
    	// the primary key.
    	RequestBuilder.execAll(db,
			    		"CREATE TABLE billing(id INTEGER, billAdvance TEXT, billTotalAmount TEXT,billReferal TEXTisComplete TEXT)",
			    		"CREATE TABLE reportID(testID INTEGER, testName TEXT, ageFlag INTEGER)",		
			    		"CREATE TABLE labReportRelation(labReportId INTEGER, docForId TEXT, reportFormatId INTEGER, autoSampleID TEXT, "+
			    								"manualSampleID TEXT, reportDate TEXT, sampleDate TEXT, totalTests TEXT, completedTests TEXT, "+
			    								"isProfile TEXT, isSynced TEXT, submissionId TEXT, labId TEXT, labReportIndex TEXT, isApproved TEXT, isSigned TEXT, age TEXT, labUserId TEXT, lastUpdated TEXT, reviewCounter TEXT)",
			    		"CREATE TABLE multipleLabs(id INTEGER PRIMARY KEY, name TEXT, email TEXT, contact TEXT, isReferral TEXT, isDefault INTEGER, labId INTEGER, labName TEXT, labAddress TEXT, docUserName TEXT, docToken TEXT, labcontact TEXT, labLogo TEXT)");    	
    	
    	
    	// The preferences table must be created before its rows are inserted, so the CREATE comes
    	// first in this batch; the setters further down only UPDATE these rows, so a preference
    	// with no seeded row can never be set.
    	RequestBuilder.execAll(db,
		    		"CREATE TABLE preferences(preferenceName TEXT, preferenceValue TEST)",
		    		"CREATE TABLE orgTable(labUserId INTEGER PRIMARY KEY, labUserName TEXT,labId INTEGER,isCollectionCenterFlag INTEGER, orgId INTEGER, orgName TEXT, orgContact TEXT, orgEmail TEXT, orgAuthKey TEXT, orgLabHearder TEXT, orgReportType INTEGER)",
		    		"Insert into preferences values ('DASHBOARD_PREF' ,1)",
		    		"Insert into preferences values ('BILLING_PREF' ,1)");   
    	
    	
    	// FINANCE_TIME_PREF starts as the text '20:00', which getFinanceTimePref returns
    	// unchanged; the other three rows start as 0 or 1 and are read back with getInt.
    	RequestBuilder.execAll(db,
    				"Insert into preferences values ('FINANCE_TIME_PREF','20:00')",
    				"Insert into preferences values ('WAITING_LIST_PREF','0')",
    				"Insert into preferences values ('MULTICENTRE_WAITING_LIST_PREF','1')",
    				"Insert into preferences values ('PUSH_NOTIFICATION_PREF','1')");
    	
        // Default values for the four appointment and accession preferences, each changed later
        // only through its own setter.
        RequestBuilder.execAll(db,
        			"Insert into preferences values ('PENDING_APPOINTMENT_PREF','1')",
        			"Insert into preferences values ('PENDING_ACCESSION_PREF','1')",
        			"Insert into preferences values ('ACCESSED_ACCESSION_PREF','1')",
        			"Insert into preferences values ('CONFIRMED_APPOINTMENT_PREF','1')");
    	
    	
    	// billingTestList, organizationList and centrespecialitylist have primary keys, so
    	// inserting a repeated test_ID, orgId or specialityId fails for that row, while
    	// referralList has no key and accepts repeats.
    	RequestBuilder.execAll(db,
    				"CREATE TABLE billingTestList(test_ID INTEGER PRIMARY KEY, testName TEXT, testAmount INTEGER, isProfile INTEGER, testCode TEXT, testListLabId INTEGER, testCategory TEXT, lastUpdatedTime TEXT, shortText TEXT )",
    				"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
    				"CREATE TABLE organizationList(orgId INTEGER PRIMARY KEY, orgLabId INTEGER, orgName TEXT)",
    				"CREATE TABLE centrespecialitylist(specialityId INTEGER PRIMARY KEY, specialityName TEXT)");
    	
    	// dashboardnew.insightId is AUTOINCREMENT, so insertDashboardInsight leaves it out and
    	// SQLite assigns ids that are never reused, even after rows are deleted.
    	RequestBuilder.execAll(db,
		    		"CREATE TABLE planlist(planId INTEGER PRIMARY KEY, planName TEXT, planAmount TEXT)",
		    		"CREATE TABLE plandetailList(plandetailId INTEGER PRIMARY KEY, planDetailName TEXT, planBeginner INTEGER, planEnterprize INTEGER, planPremium INTEGER, planStandard INTEGER)",
		    		"CREATE TABLE dashboardnew(insightId INTEGER PRIMARY KEY AUTOINCREMENT, insightType INTEGER, insightPosition INTEGER, "+
		    			 	"insightDeptId INTEGER, insightDeptPosition INTEGER, insightPreference INTEGER)",
		    		"CREATE TABLE departmentList(departmentId INTEGER, departmentName Text, departmentLabId INTEGER, departmentType INTEGER)");
    	
    	
    	// multicenterInsights also autoincrements its id, but insertMulticenterInsightSql supplies
    	// the id itself as the first positional value, which SQLite accepts as long as it is not
    	// already taken.
    	RequestBuilder.execAll(db,
    				"CREATE TABLE consultingDocList(consultingDocId INTEGER, consultingDocName TEXT, consultingLabId INTEGER)",
    				"CREATE TABLE multicentersupport(multicenterLabId INTEGER, multicenterLabName TEXT, multicenterLabUsername TEXT, multicenterLabArea TEXT, "+
    				"multicenterisDefault INTEGER, multicenterisReferral INTEGER, multicenterisFinanceManager INTEGER, multicenterLabToken TEXT)",
    				"CREATE TABLE multicenterInsights(multicentreInsightId INTEGER PRIMARY KEY AUTOINCREMENT, multicentreInsightType INTEGER, multicentreInsightPosition INTEGER, "+
    						"multicentreInsigtPreference INTEGER, multicentreDeptId INTEGER, multicentreDeptPosition INTEGER, multicentreLabId INTEGER, "+
    						"multicentreLabName TEXT, multicentreLabToken TEXT)",
    				"CREATE TABLE multicenterDeptList(departmentId INTEGER, departmentName TEXT, departmentType INTEGER, departmentLabName TEXT, departmentLabId INTEGER)");
    	
    	// vitalDevicesInfo fills its date column with CURRENT_TIMESTAMP when an insert leaves it
    	// out; cursorToDeviceInfo maps only part of its columns into DeviceModel.
    	RequestBuilder.execAll(db,
    				"CREATE TABLE reportSettings(reportSettingId INTEGER, reportSettingLabId INTEGER, maxApprovals INTEGER, minApprovals INTEGER)",
				    "CREATE TABLE vitalDevicesInfo (_id integer primary key autoincrement, uid integer, device_name text , device_address text, device_type text, device_id text , device_sn text , device_pairflags text , device_modelnumber text , device_password text , device_brocastID text , software_version text , hardware_version text , firmware_version text , manufacture_name text , device_systemID text , device_model text , user_number int , pair_status int, user_name text , service_uuid text , protocol_type text , max_user_number int , device_status text, date DATETIME DEFAULT CURRENT_TIMESTAMP); ",
				    "CREATE TABLE collectingPeronInfo(collectingPersonId INTEGER PRIMARY KEY, collectingPersonContact TEXT, collectingPersonEmail TEXT, collectingPersonName TEXT)",
				    "CREATE TABLE deviceConnected(printerTypeMain TEXT, printerType INTEGER, printerName TEXT, macAdd TEXT, printerSize INTEGER, defaultName TEXT  )");
        
        
        db.execSQL("CREATE TABLE savePrinterSettings(deviceName TEXT, printerId INTEGER )");
        // The printer models the printer setup offers: id 1 "Optipace", id 2 every other model.
        for (String[] model : new String[][]{{"Optipace", "1"}, {"Others", "2"}}) {
            ContentValues printerModel = new ContentValues();
            printerModel.put("deviceName", model[0]);
            // printerId is an INTEGER column, so the id text is parsed first; the loop therefore
            // stores 1 for the first model and 2 for the second.
            printerModel.put("printerId", Integer.parseInt(model[1]));
            db.insert("savePrinterSettings", null, printerModel);
        }
        
        // The survey tables are created from the static format strings so that their schema has a
        // single definition.
        db.execSQL(createSurveyDumpTable);
        db.execSQL(createCovidSurveyTable);
    }

    /**
     * Drops every table onCreate creates and then calls onCreate, so nothing carries over between
     * versions: all rows, including changed preferences and saved printers, are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	
    	// IF EXISTS keeps each DROP from failing when an older schema never had that table.
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS doctor", "DROP TABLE IF EXISTS developer", "DROP TABLE IF EXISTS userDetails", "DROP TABLE IF EXISTS reportMeta");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS billing", "DROP TABLE IF EXISTS reportID", "DROP TABLE IF EXISTS labReportRelation", "DROP TABLE IF EXISTS multipleLabs");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS preferences", "DROP TABLE IF EXISTS orgTable", "DROP TABLE IF EXISTS referralList", "DROP TABLE IF EXISTS billingTestList");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS organizationList", "DROP TABLE IF EXISTS centrespecialitylist", "DROP TABLE IF EXISTS planlist", "DROP TABLE IF EXISTS plandetailList");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS dashboardnew", "DROP TABLE IF EXISTS departmentList", "DROP TABLE IF EXISTS consultingDocList", "DROP TABLE IF EXISTS multicentersupport");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS multicenterInsights", "DROP TABLE IF EXISTS multicenterDeptList", "DROP TABLE IF EXISTS reportSettings", "DROP TABLE IF EXISTS vitalDevicesInfo");
    	RequestBuilder.execAll(db, "DROP TABLE IF EXISTS collectingPeronInfo", "DROP TABLE IF EXISTS deviceConnected", "DROP TABLE IF EXISTS savePrinterSettings", "DROP TABLE IF EXISTS surveyDump");
    	db.execSQL("DROP TABLE IF EXISTS covidSurveySummary");
    	// Rebuilding through onCreate also re-inserts the default preference rows and the two
    	// printer models.
    	onCreate(db);
    }
    
    /**
     * Deletes every row from every table except preferences, so the user's preference values
     * survive while the doctor, session, lab and cached list data are gone.
     */
    public void clearAllTables()
    {
    	// Opening writable here also triggers onCreate or onUpgrade when the file is new or
    	// outdated, so the tables named below exist by the time the DELETEs run.
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	db.execSQL("DELETE FROM doctor");
    	db.execSQL("DELETE FROM developer");
    	db.execSQL("DELETE FROM userDetails");
    	db.execSQL("DELETE FROM reportMeta");
    	
    	RequestBuilder.execAll(db, "DELETE FROM billing", "DELETE FROM reportID", "DELETE FROM labReportRelation", "DELETE FROM multipleLabs");
    	RequestBuilder.execAll(db, "DELETE FROM orgTable", "DELETE FROM referralList", "DELETE FROM billingTestList", "DELETE FROM organizationList");
    	RequestBuilder.execAll(db, "DELETE FROM centrespecialitylist", "DELETE FROM planlist", "DELETE FROM plandetailList", "DELETE FROM departmentList");
    	RequestBuilder.execAll(db, "DELETE FROM dashboardnew", "DELETE FROM consultingDocList", "DELETE FROM multicentersupport", "DELETE FROM multicenterInsights");
    	RequestBuilder.execAll(db, "DELETE FROM multicenterDeptList", "DELETE FROM reportSettings", "DELETE FROM vitalDevicesInfo", "DELETE FROM collectingPeronInfo");
    	// savePrinterSettings is emptied too, so the two printer models seeded by onCreate are
    	// absent after this until onCreate runs again.
    	RequestBuilder.execAll(db, "DELETE FROM deviceConnected", "DELETE FROM savePrinterSettings", "DELETE FROM surveyDump", "DELETE FROM covidSurveySummary");
    }
    
    //inserts billing test in DB
    public long insertBillingTest(BillingTest billingTestObj)
    {
        // Inserts one billing test and returns its new row id; because test_ID is the primary key,
        // a test id that is already stored makes insert return -1 and leaves the old row unchanged
        // (updateBillingTest changes an existing row).
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("test_ID", billingTestObj.testId);
        values.put("testName", billingTestObj.testName);
        values.put("testAmount", billingTestObj.testAmount);
        values.put("isProfile", billingTestObj.isProfile);
        values.put("testCode", billingTestObj.testCode);
        values.put("testCategory", billingTestObj.testCategory);
        values.put("lastUpdatedTime", billingTestObj.lastUpdatedTime);
        values.put("testListLabId", billingTestObj.testListLabId);
        values.put("shortText", billingTestObj.shortText);
       
        // insert row
        long row_id = db.insert("billingTestList", null, values);
        
        return row_id;
    }
    
    //insert multiple lab details in DB
    public long insertMultipleLab(CenterItem multipleLabsObj)
    {
        // Adds one lab row and returns its row id, or -1 when insert fails, for example when the
        // id primary key is already present.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("id", multipleLabsObj.id);
        values.put("name", multipleLabsObj.name);
        values.put("contact", multipleLabsObj.contact);
        values.put("email", multipleLabsObj.email);
        values.put("isReferral", multipleLabsObj.isReferral);
        values.put("isDefault", multipleLabsObj.isDefault);
        values.put("labId", multipleLabsObj.labId);
        values.put("labName", multipleLabsObj.labName);
        values.put("labAddress", multipleLabsObj.labAddress);
        values.put("docUserName", multipleLabsObj.docUserName);
        values.put("docToken", multipleLabsObj.docToken);
        values.put("labLogo", multipleLabsObj.labLogo);
        // The key is the lowercase "labcontact" used by the multipleLabs schema;
        // updateDoctorFromLab reads this column back by the same spelling.
        values.put("labcontact", multipleLabsObj.labContact);
       
       // insert row
       long row_id = db.insert("multipleLabs", null, values);
        
       return row_id;
    }
    
    //returns all multiple lab rows, or null if there are none
    public ArrayList<CenterItem> getMultipleLabs()
    {
        // Builds a CenterItem for each multipleLabs row in table order; with no rows it returns
        // null rather than an empty list, so callers must check for null.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<CenterItem> multipleLabsList = null;
        Cursor cursor = db.rawQuery("SELECT  * FROM multipleLabs", null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            multipleLabsList = new ArrayList<CenterItem>();
            while (!cursor.isAfterLast())
            {
                CenterItem lab = new CenterItem();
                // getColumnIndex resolves each name against the SELECT * result, so the reads
                // follow the column names, not their positions in the schema.
                lab.id = cursor.getInt(cursor.getColumnIndex("id"));
                lab.name = cursor.getString(cursor.getColumnIndex("name"));
                lab.contact = cursor.getString(cursor.getColumnIndex("contact"));
                lab.email = cursor.getString(cursor.getColumnIndex("email"));
                // isReferral is a TEXT column; getInt converts stored text such as "1" to 1 and
                // non-numeric text to 0.
                lab.isReferral = cursor.getInt(cursor.getColumnIndex("isReferral"));
                lab.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault"));
                lab.labId = cursor.getInt(cursor.getColumnIndex("labId"));
                lab.labName = cursor.getString(cursor.getColumnIndex("labName"));
                lab.labAddress = cursor.getString(cursor.getColumnIndex("labAddress"));
                lab.docUserName = cursor.getString(cursor.getColumnIndex("docUserName"));
                lab.docToken = cursor.getString(cursor.getColumnIndex("docToken"));
                lab.labLogo = cursor.getString(cursor.getColumnIndex("labLogo"));
                multipleLabsList.add(lab);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return multipleLabsList;
    }
    
    //updates token of doctor in multiple labs DB
    public void updateMultipleLabsDocToken(int labId)
    {
        // Copies the token of the first developer row into docToken of every multipleLabs row with
        // this labId; the developer table must hold a row, since getString on an empty cursor
        // throws.
        SQLiteDatabase db = this.getWritableDatabase();
         
        Cursor bCursor = db.rawQuery("Select * from developer", null);
        bCursor.moveToFirst();
        String docToken=bCursor.getString(bCursor.getColumnIndex("token"));
       
        ContentValues values = new ContentValues();
        
        // Only docToken is written, so the lab's other columns keep their stored values.
        values.put("docToken", docToken);
       
       // updating row
       db.update("multipleLabs", values, "labId = ? ",new String[]{String.valueOf(labId)});
    }
    
    //Inserts orgnaization info in DB
    public void insertOrgTable(LabInfo decodedLabInfo)
    {
        // Stores the organization details of the signed-in lab user; labUserId is the primary key,
        // so a second insert for the same user fails and, with the result ignored, the old row
        // stays.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("labUserId", decodedLabInfo.labUserId);
        values.put("labUserName", decodedLabInfo.labUserName);
        values.put("labId", decodedLabInfo.labId);
        values.put("isCollectionCenterFlag", decodedLabInfo.isCollectionCenterFlag);
        values.put("orgId", decodedLabInfo.orgId);
        values.put("orgName", decodedLabInfo.orgFullName);
        values.put("orgContact", decodedLabInfo.orgContact);
        values.put("orgEmail", decodedLabInfo.orgEmail);
        values.put("orgAuthKey", decodedLabInfo.orgAuthKey);
        values.put("orgReportType",decodedLabInfo.orgReportType);
        // The value goes into the column spelled orgLabHearder in the orgTable schema.
        values.put("orgLabHearder",decodedLabInfo.orgLabHeader);
        
       
       // insert row
        db.insert("orgTable", null, values);
    }
    
    //returns the organization info stored in DB
    public LabInfo getOrgTable()
    {
        // Fills a LabInfo from the first orgTable row; the table must hold a row, because with
        // none moveToFirst fails and the first getInt throws.
        LabInfo labInfo = new LabInfo();
        // The read goes through the writable database, which returns the same connection the
        // insert used.
        Cursor cursor = this.getWritableDatabase().rawQuery("Select * from orgTable", null);
        cursor.moveToFirst();
        labInfo.labUserId = cursor.getInt(cursor.getColumnIndex("labUserId"));
        labInfo.labUserName = cursor.getString(cursor.getColumnIndex("labUserName"));
        labInfo.labId = cursor.getInt(cursor.getColumnIndex("labId"));
        labInfo.isCollectionCenterFlag = cursor.getInt(cursor.getColumnIndex("isCollectionCenterFlag"));
        labInfo.orgId = cursor.getInt(cursor.getColumnIndex("orgId"));
        labInfo.orgFullName = cursor.getString(cursor.getColumnIndex("orgName"));
        labInfo.orgContact = cursor.getString(cursor.getColumnIndex("orgContact"));
        labInfo.orgEmail = cursor.getString(cursor.getColumnIndex("orgEmail"));
        labInfo.orgAuthKey = cursor.getString(cursor.getColumnIndex("orgAuthKey"));
        labInfo.orgReportType = cursor.getInt(cursor.getColumnIndex("orgReportType"));
        cursor.close();
        return labInfo;
    }

    /** The organization info under the name the feed and COVID screens call. */
    public LabInfo getOrgInfo() {
        // Returns a new LabInfo on each call, read fresh from orgTable.
        return getOrgTable();
    }

    /** updateOrganizationName under the name the organisation list calls. */
    public void updateOrganization(int orgId, String orgName) {
        updateOrganizationName(orgId, orgName);
    }

    /** The session row (the centre feed reads it before the profile); getDeveloper's other form. */
    public UserSession prepareProfile(int developerId) {
        return getDeveloper(developerId);
    }

    /** The signed-in doctor, whose centreFeedFlag grants posting to the feed; getDoctor's other form. */
    public ReportConfig getUserProfile() {
        return getDoctor();
    }
    
    
    //"CREATE TABLE developer(developerId INTEGER PRIMARY KEY, token TEXT)",
    //insert developer in DB
    public long insertDeveloper(UserSession developerObj)
    {
        // Stores the session row; developerId is the primary key, so inserting an id that exists
        // returns -1 and the old token stays until updateDeveloperToken replaces it.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put("developerId", developerObj.developerId);
        values.put("token", developerObj.token);
       
       // insert row
       long row_id = db.insert("developer", null, values);
        
       return row_id;
    }
    
    //returns the developer row with the given id, or null
    public UserSession getDeveloper(int developerId)
    {
        // Looks up one session row by id; the int is written straight into the SQL, so
        // developerId=1 matches the integer key, and no match returns null.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  * FROM developer WHERE developerId=" + developerId;
        UserSession developerObj = null;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            developerObj = new UserSession();
            // Only the first matching row is read, which with developerId as primary key is the
            // only one.
            developerObj.developerId = cursor.getInt(cursor.getColumnIndex("developerId"));
            developerObj.token = cursor.getString(cursor.getColumnIndex("token"));
        }
        cursor.close();
        return developerObj;
    }
    
    /** The stored session row with the given id, as getDeveloper reads it (the name some screens use). */
    public UserSession getUserSession(int developerId)
    {
        // Same lookup as getDeveloper, so a missing id gives null here as well.
        return getDeveloper(developerId);
    }

    //updates developer token in DB
    public void updateDeveloperToken(String token)
    {
        // Replaces the token only on the row whose developerId is 1; if that row does not exist,
        // update changes nothing and no row is added.
        SQLiteDatabase db = this.getReadableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("token", token);
       
       // updating row
       db.update("developer", values, "developerId = ?",new String[]{String.valueOf(1)});
    }
    
  //insert doctor details in DB
    public long insertDoctor(ReportConfig doctorObj)
    {
        // Stores the doctor profile and returns its row id, or -1 when the id primary key is
        // already taken.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("id", doctorObj.id);
        values.put("name", doctorObj.name);
        values.put("signature", doctorObj.signature);
        values.put("email", doctorObj.email);
        values.put("isReferral", doctorObj.isReferral);
        values.put("contact", doctorObj.contact);
        values.put("username", doctorObj.username);
        values.put("signed", doctorObj.signed);
        values.put("submitted", doctorObj.submitted);
        values.put("isDefault", doctorObj.isDefault);
        values.put("loginLabId", doctorObj.loginLabId);
        // The column keeps the schema's spelling loginLabNmae, which getDoctor, getLoginLabName
        // and updateDoctorFromLab also use.
        values.put("loginLabNmae", doctorObj.loginLabName);
        values.put("loginLabArea", doctorObj.loginLabArea);
        values.put("labContact", doctorObj.labContact);
        values.put("labLogo", doctorObj.labLogo);
       
       // insert row
       long row_id = db.insert("doctor", null, values);
        
       return row_id;
    }
    
    //returns the stored doctor, or null
    public ReportConfig getDoctor()
    {
        // Reads the first doctor row into a ReportConfig, or returns null when the table is empty;
        // the table is treated as holding one doctor.
        SQLiteDatabase db = this.getReadableDatabase();
        ReportConfig doctorObj = null;
        Cursor cursor = db.rawQuery("SELECT  * FROM doctor", null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            doctorObj = new ReportConfig();
            doctorObj.id = cursor.getInt(cursor.getColumnIndex("id"));
            doctorObj.name = cursor.getString(cursor.getColumnIndex("name"));
            doctorObj.signature = cursor.getString(cursor.getColumnIndex("signature"));
            doctorObj.email = cursor.getString(cursor.getColumnIndex("email"));
            // isReferral lives in a TEXT column, so getInt turns stored "1" into 1 and anything
            // non-numeric into 0.
            doctorObj.isReferral = cursor.getInt(cursor.getColumnIndex("isReferral"));
            doctorObj.contact = cursor.getString(cursor.getColumnIndex("contact"));
            doctorObj.username = cursor.getString(cursor.getColumnIndex("username"));
            doctorObj.signed = cursor.getString(cursor.getColumnIndex("signed"));
            doctorObj.submitted = cursor.getString(cursor.getColumnIndex("submitted"));
            doctorObj.loginLabId = cursor.getInt(cursor.getColumnIndex("loginLabId"));
            doctorObj.loginLabName = cursor.getString(cursor.getColumnIndex("loginLabNmae"));
            doctorObj.loginLabArea = cursor.getString(cursor.getColumnIndex("loginLabArea"));
            doctorObj.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault"));
            doctorObj.labLogo = cursor.getString(cursor.getColumnIndex("labLogo"));
        }
        cursor.close();
        return doctorObj;
    }
    
    
    //"CREATE TABLE centrespecialitylist(specialityId INTEGER PRIMARY KEY, specialityName TEXT)",
    //replaces the centre specialities
    public long saveCentreSpecialities(ArrayList<CentreSpeciality> centreSpecialityList)
    {
        // Replaces the whole speciality list: old rows are deleted first, then the new list is
        // inserted in one transaction.
        SQLiteDatabase db = this.getWritableDatabase();
        // This DELETE runs before beginTransaction, so it is committed on its own and stays done
        // even if the insert loop later throws.
        db.execSQL("DELETE FROM centrespecialitylist");
        
        
        db.beginTransaction();
        try{
        	// One ContentValues is reused; each iteration overwrites the same two keys, so every
        	// insert carries only the current item.
        	ContentValues values = new ContentValues();
            for(CentreSpeciality obj : centreSpecialityList)
            {
            	values.put("specialityId", obj.specialityId);
                values.put("specialityName", obj.specialityName);
                
                // specialityId is the primary key, so a repeated id inside the list makes this
                // insert return -1 and the loop simply goes on to the next item.
                db.insert("centrespecialitylist", null, values);
            }
            // Marking success only after the loop means an exception thrown inside it leaves the
            // transaction unmarked, and endTransaction then rolls back every insert.
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
        
        // Returns 1 whatever the inserts did, so the result says nothing about how many rows were
        // written.
        return 1;
     }
    
    //Inserts orgnaization info in DB
    public void saveOrganizations(ArrayList<OrgItem> orgNames, int labId)
    {
        // Appends organizations for one lab in a single transaction without clearing old rows;
        // orgId is the primary key, so an organization already stored is skipped and keeps its old
        // name and lab.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try
        {
        	for(OrgItem org : orgNames)
        	{
        		values.put("orgId",org.orgId);
                values.put("orgName",org.orgFullName);
                // Every row gets the labId argument, not a lab taken from the OrgItem.
                values.put("orgLabId",labId);
                
               
               // insert row
                db.insert("organizationList", null, values);
        	}
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
        
    }
    
    //Inserts referral doctors in DB
    public void saveReferrals(ArrayList<OrgItem> referrals, int labId)
    {
        // Appends referral doctors for one lab in a transaction; referralList has no key, so
        // saving the same list twice stores each doctor twice.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
        	ContentValues values = new ContentValues();
        	for(OrgItem referral : referrals)
        	{
        		values.put("docID", referral.docId);
                values.put("docName", referral.docFullName);
                values.put("refOrgId", referral.orgId);
                // refLabId comes from the argument, while refOrgId comes from each OrgItem, which
                // is how getReferralDocNames filters by both.
                values.put("refLabId", labId);
                
                db.insert("referralList", null, values);
        	}
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
    }
    
    
    //"CREATE TABLE dashboardnew(insightId INTEGER PRIMARY KEY AUTOINCREMENT, insightType INTEGER, insightPosition INTEGER,"+ 
	// "insightDeptId INTEGER, insightDeptPosition INTEGER, insightPreference INTEGER)",
    public void insertDashboardInsight(DailyInsight insightObj)
    {
        // Adds one dashboard insight; insightId is left for AUTOINCREMENT and insightDeptPosition
        // is not set, so it stays NULL until an update fills it.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("insightPosition", insightObj.insightPosition);
        values.put("insightType", insightObj.insightType);
        values.put("insightPreference", insightObj.insightPreference);
        values.put("insightDeptId", insightObj.insightDeptId);
       
       // inserting row
        db.insert("dashboardnew", null, values);
    }
    
    
    //Updates the dashboard deapartments in DB"
	public void updateDashboardInsight(int insightId, int insightPreference, String insightDeptId, int insightDeptPosition)
    {
        // Updates preference, department id and department position of the dashboard row whose
        // insightPosition equals the insightId argument, so callers pass the position value here.
        SQLiteDatabase db = this.getReadableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("insightPreference", insightPreference);
        // The department id arrives as a String; the INTEGER column turns numeric text like "4"
        // into 4 and keeps an empty string as text, which getDashboardInsights skips.
        values.put("insightDeptId", insightDeptId);
        values.put("insightDeptPosition", insightDeptPosition);
       
       // updating row
       db.update("dashboardnew", values, "insightPosition = ?",new String[]{String.valueOf(insightId)});
    }
    
    //updates dashboard insight preference in DB
    public void updateDashboardPreference(int insightPosition, int insightPreference)
    {
        // Sets the preference of every dashboard row at the given position; no row there means
        // nothing changes.
        SQLiteDatabase db = this.getReadableDatabase(); 
        ContentValues values = new ContentValues();
        values.put("insightPreference", insightPreference);
        // updatingrow
       db.update("dashboardnew", values, "insightPosition = ?",new String[]{String.valueOf(insightPosition)});
    }
    
    //"CREATE TABLE departmentList(departmentId INTEGER, departmentName Text, departmentLabId INTEGER, departmentType INTEGER)",
	//Inserts the dashboard deapartments in DB"
	public void saveDepartments(ArrayList<Department> deptsInfo)
    {
        // Adds all departments in one transaction; departmentList declares no key or unique
        // column, so CONFLICT_IGNORE never has a conflict to ignore and each call adds a row per
        // department, repeats included.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try
        {
        	for(Department dept : deptsInfo)
        	{
        		values.put("departmentId", dept.id);
                values.put("departmentName", dept.name);
                values.put("departmentLabId", dept.labId);
                values.put("departmentType", dept.departmentType);
               
               // inserting row
               db.insertWithOnConflict("departmentList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        	}
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
        
       
    }
	
	//returns the list of departments
	public String[] getDepartmentNames()
    {
         // Collects every department name in cursor order into an array sized to the row count;
         // this method calls moveToNext but no moveToFirst, reading from the cursor exactly as
         // RequestBuilder.query returns it.
         Cursor res_docToken = RequestBuilder.query(this, "Select * from departmentList", null);
        String[] deptNames = new String[res_docToken.getCount()];
        if(res_docToken.getCount()>0)
        {
         for(int k=0; k<res_docToken.getCount();k++)
         {
        	 deptNames[k] = res_docToken.getString(res_docToken.getColumnIndex("departmentName"));
        	 res_docToken.moveToNext();
         }
         return deptNames;
        }
        else
        {
        	// No rows gives an empty array, never null.
        	return(new String[0]); 
        }
    }
	
	//"CREATE TABLE consultingDocList(consultingDocId INTEGER, consultingDocName TEXT, consultingLabId INTEGER)",
	//Inserts the consulting doctors in DB"
	public void saveConsultingDocs(ArrayList<ConsultingDoc> consultingDocList)
    {
        // Adds consulting doctors in one transaction; consultingDocList has no key, so each call
        // appends and does not replace.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try
        {
        	for(ConsultingDoc consultingDocObj : consultingDocList)
        	{
        		values.put("consultingDocId", consultingDocObj.docId);
                values.put("consultingDocName", consultingDocObj.docName);
                values.put("consultingLabId", consultingDocObj.labId);
                db.insert("consultingDocList", null, values);
        	}
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
        
       
    }
	
	// Inserts primary consulting doctor
	public void insertNotifyDoctor(int labId) 
	{
	    // Adds a placeholder consulting doctor named NOTIFY DOCTOR for the lab; the positional
	    // values follow the table's column order consultingDocId, consultingDocName,
	    // consultingLabId, so the id stored is an empty string.
	    SQLiteDatabase db = this.getWritableDatabase();
	    String insertSQL = "Insert into consultingDocList values ('','NOTIFY DOCTOR','" + labId + "')";
	    db.execSQL(insertSQL);
	}

	//"CREATE TABLE multicentersupport(multicenterLabId INTEGER, multicenterLabName TEXT, multicenterLabUsername TEXT, multicenterLabArea TEXT,"+
	//"multicenterisDefault INTEGER, multicenterisReferral INTEGER, multicenterisFinanceManager INTEGER, multicenterLabToken TEXT)",
	//Inserts the multicenter support in DB"
	public void insertMulticenterSupport(LoginUser multiSupportObj)
	{
		// Adds one center the user can switch to; multicentersupport has no key, so the same lab
		// can be stored more than once.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("multicenterLabId", multiSupportObj.labId);
	    values.put("multicenterLabName", multiSupportObj.labName);
	    values.put("multicenterLabArea", multiSupportObj.labArea);
	    values.put("multicenterLabToken", multiSupportObj.labToken);
	    values.put("multicenterLabUsername", multiSupportObj.labUsername);
	    values.put("multicenterisDefault", multiSupportObj.isDefault);
	    values.put("multicenterisFinanceManager", multiSupportObj.isFinanceManager);
	    values.put("multicenterisReferral", multiSupportObj.isReferral);
	   
	   // inserting row
	   db.insert("multicentersupport", null, values);
	}
	
	public void saveBillingTests(ArrayList<BillingTest> billingTestList)
	{
		// Inserts the whole list in one transaction; test_ID is the primary key, so tests already
		// stored are skipped one by one (insert returns -1) and keep their old values.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			for(BillingTest billingTest : billingTestList)
			{

				// The reused ContentValues is fully overwritten each iteration, since all nine
				// keys are put for every test.
				values.put("test_ID", billingTest.testId);
				values.put("testName", billingTest.testName);
				values.put("testAmount", billingTest.testAmount);
				values.put("isProfile", billingTest.isProfile);
				values.put("testCode", billingTest.testCode);
				values.put("testCategory", billingTest.testCategory);
				values.put("lastUpdatedTime", billingTest.lastUpdatedTime);
				values.put("testListLabId", billingTest.testListLabId);
				values.put("shortText", billingTest.shortText);
			   
			   // inserting row
				db.insert("billingTestList", null, values);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	
	//"CREATE TABLE multicenterInsights(multicentreInsightId INTEGER PRIMARY KEY AUTOINCREMENT, multicentreInsightType INTEGER, multicentreInsightPosition INTEGER,"+
	//"multicentreInsigtPreference INTEGER, multicentreDeptId INTEGER, multicentreDeptPosition INTEGER, multicentreLabId INTEGER, multicentreLabName TEXT, multicentreLabToken TEXT)",
	//Inserts the multicenter insight in DB"
	public void insertMulticenterInsight(InsightItem multicenterInsight)
	{
	    // Adds one multicenter insight and lets AUTOINCREMENT choose multicentreInsightId.
	    SQLiteDatabase db = this.getWritableDatabase();
	   
	    ContentValues values = new ContentValues();
	    values.put("multicentreInsightPosition", multicenterInsight.insightPosition);
	    values.put("multicentreInsightType", multicenterInsight.insightType);
	    values.put("multicentreInsigtPreference", multicenterInsight.insightPreference);
	    values.put("multicentreDeptId", multicenterInsight.deptId);
	    values.put("multicentreDeptPosition", multicenterInsight.deptPosition);
	    values.put("multicentreLabId", multicenterInsight.labId);
	    values.put("multicentreLabName", multicenterInsight.labName);
	    values.put("multicentreLabToken", multicenterInsight.labToken);
	   
	   // inserting row
	   db.insert("multicenterInsights", null, values);
	}
	
	
	//"CREATE TABLE multicenterInsights(multicentreInsightId INTEGER PRIMARY KEY AUTOINCREMENT, multicentreInsightType INTEGER, multicentreInsightPosition INTEGER,"+
	//"multicentreInsigtPreference INTEGER, multicentreDeptId INTEGER, multicentreDeptPosition INTEGER, multicentreLabId INTEGER, multicentreLabName TEXT, multicentreLabToken TEXT)",
	//preference, department id and department position are stored as '0', '' and '0'
	public void insertMulticenterInsightSql(String insightIdNew, String type, String position, String labId, String labName, String labToken)
	{
		// The nine positional values follow the table's column order, with the preference, dept id
		// and dept position taken as literals; for arguments ("5","2","3","7","Lab","tok") the
		// stored row is (5, 2, 3, 0, '', 0, 7, 'Lab', 'tok').
		final String sql = "Insert into multicenterInsights values (?,?,?,'0','','0',?,?,?)";
	   
		// Each argument passes through String.valueOf, so a null argument is stored as the text
		// "null"; an insightIdNew that already exists violates the primary key and execSQL throws
		// SQLException.
		getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(insightIdNew), String.valueOf(type), String.valueOf(position),
				String.valueOf(labId), String.valueOf(labName), String.valueOf(labToken)});
	}
	
	//updates multicenter insight preference"
	public void updateMulticenterInsight(int insightPosition, int insightPreference, String insightDeptId, int insightDeptPosition)
    {
        // Updates the multicenter insight rows whose multicentreInsightPosition equals the first
        // argument; the row id is not used to find them.
        SQLiteDatabase db = this.getReadableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("multicentreInsigtPreference", insightPreference);
        values.put("multicentreDeptId", insightDeptId);
        values.put("multicentreDeptPosition", insightDeptPosition);
       
       // updating row
       db.update("multicenterInsights", values, "multicentreInsightPosition = ?",new String[]{String.valueOf(insightPosition)});
    }
	
	
	//sets the preference of all dashboard insights"
	public void setDashboardInsightPreference(int setVal)
    {
        // Sets insightPreference on every dashboard row through one raw UPDATE; setVal is an int,
        // so the quoted literal holds only digits or a minus sign, and the INTEGER column stores
        // '1' as 1.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("insightPreference", setVal);
       
       // updating row
        db.execSQL("UPDATE dashboardnew SET insightPreference = '"+setVal+"'");
    }
	
	
	//updates multicenter insight preference"
	public void updateMulticenterPreference(int insightPosition, int insightPreference)
    {
        // Changes only the preference of the multicenter insight rows at the given position.
        SQLiteDatabase db = this.getReadableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("multicentreInsigtPreference", insightPreference);
       
       // updating row
       db.update("multicenterInsights", values, "multicentreInsightPosition = ?",new String[]{String.valueOf(insightPosition)});
    }
	
	
	//sets the preference of all multicenter insights"
		public void setMulticenterInsightPreference(int setVal)
	    {
	        // Sets the preference of every multicenter insight row at once with a raw UPDATE; the
	        // int becomes a quoted numeric literal that the INTEGER column stores as a number.
	        SQLiteDatabase db = this.getWritableDatabase();
	         
	        ContentValues values = new ContentValues();
	        values.put("multicentreInsigtPreference", setVal);
	       
	       // updating row
	        db.execSQL("UPDATE multicenterInsights SET multicentreInsigtPreference = '"+setVal+"'");
	    }
	
	//"CREATE TABLE multicenterDeptList(departmentId INTEGER, departmentName TEXT, departmentType INTEGER, departmentLabName TEXT, departmentLabId INTEGER)",
	//Inserts the multicenter department in DB"
	public void insertMulticenterDept(DepartmentInfo departmentObj)
	{
		
	    // Adds one department for a center; multicenterDeptList has no key, so CONFLICT_IGNORE
	    // does not stop repeated rows.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("departmentId", departmentObj.id);
	    values.put("departmentName", departmentObj.name);
	    values.put("departmentType", departmentObj.departmentType);
	    // departmentLabName is filled from the department's own name, the same value written to
	    // departmentName.
	    values.put("departmentLabName", departmentObj.name);
	    values.put("departmentLabId", departmentObj.labId);
	    
	   
	   // inserting row
	   db.insertWithOnConflict("multicenterDeptList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	//Returns the multicenter department id for a department name and lab
	public String getMulticenterDepartmentId(String deptName, int labId)
	{
	     // Finds the department id by name within one lab; the name is bound as an argument while
	     // labId is put into the SQL as a quoted number, which the INTEGER column's affinity
	     // compares as a number.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select departmentId from multicenterDeptList where departmentName = ? and departmentLabId = '"+labId+"'",
	    		 new String[]{String.valueOf(deptName)});
	     if (res_docToken.moveToFirst())
	     {
	    	 // With several matching rows, the first row the query returns wins.
	    	 return res_docToken.getString(res_docToken.getColumnIndex("departmentId"));
	     }
	     // An unknown name or lab gives an empty string, not null.
	     return "";
	}
	
	
	//Updates token in multicenter support DB"
	public void updateMulticenterSupportToken(String labToken, int labId)
	{
	    // Replaces the token on every multicentersupport row of that lab; rows for other labs are
	    // untouched.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("multicenterLabToken", labToken);
	    db.update("multicentersupport", values, "multicenterLabId = ?",new String[]{String.valueOf(labId)});
	}
	
	
	//Updates token in multicenter insights DB"
	public void updateMulticenterLabToken(String labToken, int labId)
	{
	    // Rewrites the token on every multicenter insight belonging to the lab, so insights stay
	    // in step with updateMulticenterSupportToken; the token is bound and the lab id is inlined
	    // as a quoted number.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("multicentreLabToken", labToken);
	    db.execSQL("UPDATE multicenterInsights SET multicentreLabToken = ? WHERE multicentreLabId = '"+labId+"'",
	    		new Object[]{String.valueOf(labToken)});
	}
	
	public void updateOrganizationName(int orgId, String orgName)
	{
		// Renames the organization; the where clause is built by RequestBuilder.concat from "orgId
		// = " and the id, and no bound arguments are passed.
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("orgName", orgName);
        
       // updating row
        db.update("organizationList", values, RequestBuilder.concat("orgId = ", orgId), null);
	}
	
	public void insertOrganization(int orgId, String orgName, int labId)
	{
		// Adds one organization; when the orgId is already stored, CONFLICT_IGNORE leaves the
		// existing row, name included, unchanged, so renames go through updateOrganizationName.
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("orgId", orgId);
        values.put("orgName", orgName);
        values.put("orgLabId", labId);
       
       // insert row
        db.insertWithOnConflict("organizationList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
	public void insertReferral(int docId, String docName, int organizationId, int labId)
	{
		// Adds one referral doctor; referralList has no key, so calling this for a docID already
		// present adds a second row (referralDocExists can check first).
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("docID", docId);
        values.put("docName", docName);
        values.put("refOrgId", organizationId);
        values.put("refLabId", labId);
       
       // insert row
        db.insert("referralList", null, values);
	}
	
	//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
	public void updateReferralDocName(int referralDocId, String refDocName)
	{
		// Renames every referralList row with this docID, so repeated rows for one doctor all get
		// the new name.
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        values.put("docName", refDocName);
       
       // updating row
        db.update("referralList", values, RequestBuilder.concat("docID = ", referralDocId), null);
	}
	
	//"CREATE TABLE organizationList(orgId INTEGER PRIMARY KEY, orgLabId INTEGER, orgName TEXT)",
		public boolean orgLabExists(int labIdCUr)
		{
			// True when at least one organization is stored for the lab; the int is inlined as a
			// quoted number and compared numerically by the INTEGER column.
			SQLiteDatabase db = this.getReadableDatabase();
		    Cursor documentExists = db.rawQuery("SELECT orgLabId FROM organizationList where orgLabId = '"+labIdCUr+"'", null);
		    documentExists.moveToFirst();
		    
	        if(documentExists.getCount()>0)
	        {
	            return true;
	        }
	        else
	        {
	        	return false;
	        }
	        
		}
		
	public void insertSurveyDump(String surveyDump, int testIndex, String sampleId) {
		// Queues one survey payload with the failed step and sample id; all three are bound as
		// strings, so the step index "3" is stored as the integer 3 by the INTEGER column, and a
		// null payload becomes the text "null".
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("Insert into surveyDump(survey_dump, failed_step, sample_id) values (?, ?, ?)",
				new Object[]{String.valueOf(surveyDump), String.valueOf(testIndex), String.valueOf(sampleId)});
	}
	
	
	public boolean surveyDumpSampleExists(String sampleId) {
		// True when any queued survey row has this sample id; the format expands to "SELECT
		// sample_id FROM surveyDump WHERE sample_id = ?".
		SQLiteDatabase db = this.getReadableDatabase();
		String query = String.format("SELECT sample_id FROM %s WHERE sample_id = ?", "surveyDump");
		Cursor documentExists = db.rawQuery(query, new String[]{String.valueOf(sampleId)});
		documentExists.moveToFirst();
		if (documentExists.getCount() > 0)   //sample exists
		{
			return true;
		} else {   //sample not exists
			return false;
		}
	}
	
	public JSONArray getSurveyDumpsJson() {
		// Turns every queued survey row into a JSON object with Id, survey_dump and failed_step,
		// e.g. [{"Id":1,"survey_dump":"...","failed_step":2}]; an empty table gives an empty
		// array.
		SQLiteDatabase db = this.getReadableDatabase();
		String query = String.format("SELECT * FROM %s", "surveyDump");
		Cursor cursor = db.rawQuery(query, null);
		JSONArray jsonArray = new JSONArray();
		if (cursor.moveToFirst()) {
			do {
				try {
					JSONObject jsonObject = new JSONObject();
					int Id = cursor.getInt(cursor.getColumnIndex("Id"));
					String surveyDump = cursor.getString(cursor.getColumnIndex("survey_dump"));
					int failedIndex = cursor.getInt(cursor.getColumnIndex("failed_step"));
					jsonObject.put("Id", Id);
					jsonObject.put("survey_dump", surveyDump);
					jsonObject.put("failed_step", failedIndex);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Logs under the tag SQLITE DATA once per row read.
				Log.d("SQLITE DATA", cursor.toString());
			} while (cursor.moveToNext());
		}
		return jsonArray;
	}
	
	public void deleteSurveyDump(int id) {
		// Removes one queued survey by its Id, the same value getSurveyDumpsJson puts in each
		// object.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("surveyDump", "Id = ?", new String[]{String.valueOf(id)});
	}
	
	
	
		
	//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
	public Boolean referralDocExists(int docId)
	{
		// True when any referral row carries this docID.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor documentExists = db.rawQuery("Select docName from referralList where docID = '"+docId+"'", null);
		 documentExists.moveToFirst();
		    
	     if(documentExists.getCount()>0)
	     {
	      return true;
	     }
	     else
	     {
	    	 return false;
	     }
	}
	
	//"CREATE TABLE organizationList(orgId INTEGER PRIMARY KEY, orgLabId INTEGER, orgName TEXT)",
	public String getOrgName(String orgId)
	{
		 // Returns the name of the organization with this id, or "" when none; the id is bound as
		 // text and the INTEGER primary key column compares it as a number, so "12" matches 12.
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor res_docToken = db.rawQuery("Select orgName from organizationList where orgId = ?", new String[]{String.valueOf(orgId)});
		 if (res_docToken.moveToFirst()) { // data?
			  return res_docToken.getString(res_docToken.getColumnIndex("orgName"));
			} 
		 
		 else {
			 return "";
		 }
	}
	
	//Returns the organization id for an organization name
	public String getOrgId(String orgName)
	{
		 // Returns the id of the first organization with this exact name as a string, or "" when
		 // no name matches; names are compared case-sensitively.
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor res_docToken = db.rawQuery("Select orgId from organizationList where orgName = ?", new String[]{String.valueOf(orgName)});
		 if (res_docToken.moveToFirst()) {
			  return res_docToken.getString(res_docToken.getColumnIndex("orgId"));
		 }
		 else {
			 return "";
		 }
	}
	
	
	public Boolean organizationExists(int labId)
	{
		// The argument named labId is compared with the orgId column, so this is true when an
		// organization with that id is stored.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor documentExists = db.rawQuery("Select orgName from organizationList where orgId = '"+labId+"'", null);
		 documentExists.moveToFirst();
		    
	     if(documentExists.getCount()>0)
	     {
	      return true;
	     }
	     else
	     {
	    	 return false;
	     }
	}
	
	//"CREATE TABLE multicentersupport(multicenterLabId INTEGER, multicenterLabName TEXT, multicenterLabUsername TEXT, multicenterLabArea TEXT,"
	//"multicenterisDefault INTEGER, multicenterisReferral INTEGER, multicenterisFinanceManager INTEGER, multicenterLabToken TEXT)",
	public ArrayList<LoginUser> getMulticenterSupportList()
	{
		 // Lists only centers with a token: NULL != '' evaluates to NULL in SQL, so rows with a
		 // NULL token are left out along with empty ones.
		 ArrayList<LoginUser> loginUserList = new ArrayList<LoginUser>();
        
         Cursor res_docToken = RequestBuilder.query(this, "SELECT  *  FROM multicentersupport WHERE multicenterLabToken != ''", null);
 
        // With no rows it returns null rather than the empty list created above.
        if(res_docToken.getCount()>0)
		{
        	// The loop moves the cursor forward but never calls moveToFirst, reading from the
        	// cursor RequestBuilder.query returned.
        	for(int k=0; k<res_docToken.getCount();k++)
			{
        		LoginUser loginUser = new LoginUser();
				loginUser.labId = res_docToken.getInt(res_docToken.getColumnIndex("multicenterLabId"));
				loginUser.labName = res_docToken.getString(res_docToken.getColumnIndex("multicenterLabName"));
				loginUser.labArea = res_docToken.getString(res_docToken.getColumnIndex("multicenterLabArea"));
				loginUser.labToken = res_docToken.getString(res_docToken.getColumnIndex("multicenterLabToken"));
				loginUser.labUsername = res_docToken.getString(res_docToken.getColumnIndex("multicenterLabUsername"));
				loginUser.isDefault = res_docToken.getInt(res_docToken.getColumnIndex("multicenterisDefault"));
				loginUser.isReferral = res_docToken.getInt(res_docToken.getColumnIndex("multicenterisReferral"));
				loginUser.isFinanceManager = res_docToken.getInt(res_docToken.getColumnIndex("multicenterisFinanceManager"));
				
				loginUserList.add(loginUser);
		
	            res_docToken.moveToNext();
			}
        	return loginUserList;
		}
		else
		{
	        return null;
		}
         
    }
	

	//"CREATE TABLE reportSettings(reportSettingId INTEGER, reportSettingLabId INTEGER, maxApprovals INTEGER, minApprovals INTEGER)",
	//inserts report settings
	public void insertReportSettings(ReportSettings reportSettingsObj)
	{
	    // Stores approval limits for one report setting and lab; the table has no key, so
	    // CONFLICT_IGNORE lets repeated settings through and reportSettingsExistForLab is the
	    // check for a lab already present.
	    SQLiteDatabase db = this.getWritableDatabase();
	   
	    ContentValues values = new ContentValues();
	    values.put("reportSettingId", reportSettingsObj.id);
	    values.put("maxApprovals", reportSettingsObj.maxApprovals);
	    values.put("minApprovals", reportSettingsObj.minApprovals);
	    values.put("reportSettingLabId", reportSettingsObj.labId);
	    
	    // insert row
	    db.insertWithOnConflict("reportSettings", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	//"CREATE TABLE reportSettings(reportSettingId INTEGER, reportSettingLabId INTEGER, maxApprovals INTEGER, minApprovals INTEGER)",
	public boolean reportSettingsExistForLab(int currentLabId)
	{
	    // True when any report setting is stored for the lab.
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor documentExists = db.rawQuery("SELECT reportSettingLabId FROM reportSettings where reportSettingLabId = '"+currentLabId+"'", null);
	    documentExists.moveToFirst();
	    
        if(documentExists.getCount()>0)
        {
            return true;
        }
        else
        {
        	return false;
        }
	}
	
	//Returns the maximum approvals of a report setting, or 0
	public int getMaxApprovals(int reportSettingId, int labId)
	{
	    // Returns maxApprovals of the first row matching both the setting id and lab, or 0 when
	    // there is none, so 0 stands for both no setting and a stored 0.
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("Select maxApprovals from reportSettings where reportSettingId = '"+reportSettingId+"' AND reportSettingLabId = '"+labId+"'", null);
	    if(cursor.moveToFirst())
	    {
	    	return cursor.getInt(cursor.getColumnIndex("maxApprovals"));
	    }
	    return 0;
	}
	
	//Returns the minimum approvals of a report setting, or 0
	public int getMinApprovals(int reportSettingId, int labId)
	{
	    // Same lookup as getMaxApprovals for the minApprovals column, with the same 0 for a
	    // missing row.
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("Select minApprovals from reportSettings where reportSettingId = '"+reportSettingId+"' AND reportSettingLabId = '"+labId+"'", null);
	    if(cursor.moveToFirst())
	    {
	    	return cursor.getInt(cursor.getColumnIndex("minApprovals"));
	    }
	    return 0;
	}
	
	//"CREATE TABLE multicenterDeptList(departmentId INTEGER, departmentName TEXT, departmentType INTEGER, departmentLabName TEXT, departmentLabId INTEGER)",
	public String getMulticenterDepartmentName(String deptId)
	{
	     // Returns the name of the first multicenter department with this id, or "" when none; ids
	     // that repeat across labs return whichever row comes first.
	     String depName = "";
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select departmentName from multicenterDeptList where departmentId = ?", new String[]{String.valueOf(deptId)});
	 
		 if (res_docToken.moveToFirst()) { // data?
		     depName =  res_docToken.getString(res_docToken.getColumnIndex("departmentName"));
		 }
		 else
		 {
			 depName = ""; 
		 }
		 return depName;
	}
    
	public void insertDevice(PrinterDevice device)
	{
        // Saves a paired printer; the model's macAddress and pageSize go into macAdd and
        // printerSize, and nothing stops the same MAC being stored twice.
        SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        values.put("printerType", device.printerType);
        values.put("printerName", device.printerName);
        values.put("macAdd", device.macAddress);
        values.put("defaultName", device.defaultName);
        values.put("printerSize", device.pageSize);
        values.put("printerTypeMain", device.printerTypeMain);
        db.insert("deviceConnected", null, values);
       
	}
	
	
	/** insertDevice under the name the device list uses. */
	public void addPrinter(PrinterDevice device)
	{
		insertDevice(device);
	}

	/** deviceMacExists under the name the device list uses. */
	public boolean isPrinterAssigned(String mac)
	{
		return deviceMacExists(mac);
	}

	public ArrayList<PrinterDevice> getDevicesByPrinterType(String printerType)
	{
        // Returns every saved printer of one type, or an empty list; the type string is bound as
        // text and compared numerically by the INTEGER printerType column, so "1" matches 1.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.rawQuery("Select * from deviceConnected WHERE printerType = ?", new String[]{String.valueOf(printerType)});
    	ArrayList<PrinterDevice> array_list = new ArrayList<PrinterDevice>();
        if(cursor!=null)
        {
         if(cursor.getCount()>0)
         {
          cursor.moveToFirst();
          for(int k=0; k<cursor.getCount();k++)
          {
           PrinterDevice device = new PrinterDevice();
           // printerType is read back as text, so a stored 2 becomes "2".
           device.printerType = cursor.getString(cursor.getColumnIndex("printerType"));
           device.printerName = cursor.getString(cursor.getColumnIndex("printerName"));
           device.macAddress = cursor.getString(cursor.getColumnIndex("macAdd"));
           device.printerTypeMain = cursor.getString(cursor.getColumnIndex("printerTypeMain"));
           device.defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
           device.pageSize = cursor.getInt(cursor.getColumnIndex("printerSize"));
           array_list.add(device);
           cursor.moveToNext();
          }
         }
        }
        
        return array_list;
	}
	
	
	public boolean deviceMacExists(String mac)
	{
	 // True when a saved printer has exactly this MAC; the comparison is case-sensitive, so
	 // "AA:BB" and "aa:bb" are different devices.
	 SQLiteDatabase db = this.getReadableDatabase();
	      	
	 Cursor device = db.rawQuery("Select * from deviceConnected WHERE macAdd = ?", new String[]{String.valueOf(mac)});
	 if(device!=null)
	 {
	  if(device.getCount()>0)
	  {
	   return true;
	  }
	  else
	  {
	   return false;
	  }
	 }
	 else
	 {
	  return false;
	 }
	}
	
	
	/** getPrinterTypeMain under the name the sample labels use. */
	public String getPrinterBrand(String mac)
	{
		return getPrinterTypeMain(mac);
	}

	public String getPrinterTypeMain(String mac)
	{
		// Returns printerTypeMain of the first printer with this MAC, or "" when the MAC is not
		// stored.
		String printerTypeMain = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor device = db.rawQuery("Select printerTypeMain from deviceConnected WHERE macAdd = ?", new String[]{String.valueOf(mac)});
	    
	    if(device!=null && device.getCount()>0)
        {
         device.moveToFirst();
         printerTypeMain = device.getString(device.getColumnIndex("printerTypeMain"));
        }
	    
	    return printerTypeMain;
	}
	
	 /**
	  * Reads every vital-device row through cursorToDeviceInfo; any exception is printed and the
	  * method returns the devices collected before it, and the finally block always closes the
	  * cursor.
	  */
	 @TargetApi(Build.VERSION_CODES.KITKAT)
	 public ArrayList<DeviceModel> getVitalDevices()
     {
      ArrayList<DeviceModel> array_list = new ArrayList<DeviceModel>();
      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor =  null;
      try
      {
          cursor = db.rawQuery("SELECT * FROM  vitalDevicesInfo", null);
          // On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
          // never runs and an empty list comes back.
          cursor.moveToFirst();

          while(cursor.isAfterLast() == false){
         	 
              array_list.add(cursorToDeviceInfo(cursor));
              cursor.moveToNext();
          }
      }
      catch(Exception exp)
      {
    	  exp.printStackTrace();
      }
      finally
      {
    	  if(cursor!=null)
    	  {
    		  cursor.close();
    	  }
      }
      
      return array_list;
     }
	 
	 
	public DeviceModel cursorToDeviceInfo(Cursor cursor) {
		// Maps the row the cursor is on into a DeviceModel without moving the cursor, so the
		// caller advances it.
		DeviceModel deviceModel = new DeviceModel();
			deviceModel.broadcastId = cursor.getString(cursor.getColumnIndex("device_brocastID"));
			deviceModel.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
			deviceModel.deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
			deviceModel.deviceSn = cursor.getString(cursor.getColumnIndex("device_sn"));
			deviceModel.deviceType = cursor.getString(cursor.getColumnIndex("device_type"));
			deviceModel.userNumber = cursor.getInt(cursor.getColumnIndex("user_number"));
			deviceModel.firmwareVersion = cursor.getString(cursor.getColumnIndex("firmware_version"));
			deviceModel.hardwareVersion = cursor.getString(cursor.getColumnIndex("hardware_version"));
			deviceModel.manufactureName = cursor.getString(cursor.getColumnIndex("manufacture_name"));
			deviceModel.maxUserNumber = cursor.getInt(cursor.getColumnIndex("max_user_number"));
			deviceModel.deviceModelNumber = cursor.getString(cursor.getColumnIndex("device_modelnumber"));
			deviceModel.pairStatus = cursor.getInt(cursor.getColumnIndex("pair_status"));
			deviceModel.devicePassword = cursor.getString(cursor.getColumnIndex("device_password"));
			deviceModel.protocolType = cursor.getString(cursor.getColumnIndex("protocol_type"));
			deviceModel.softwareVersion = cursor.getString(cursor.getColumnIndex("software_version"));
			deviceModel.deviceSystemId = cursor.getString(cursor.getColumnIndex("device_systemID"));
			// device_pairflags is a text column read as an int, so numeric text converts and
			// anything else gives 0.
			deviceModel.pairFlags = cursor.getInt(cursor.getColumnIndex("device_pairflags"));
			deviceModel.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			    
			return deviceModel;
	}

	public String getDashboardDeptPosition(int insightId)
	{
		// Returns the department position of the dashboard insight with this id as text, or null
		// (not "") when the id is not stored.
		String deptPosstr = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor deptId = db.rawQuery("SELECT insightDeptPosition FROM dashboardnew WHERE insightId = '"+insightId+"'", null);
		 deptId.moveToFirst();
		 
         if(deptId.moveToFirst())
         {
        	 deptPosstr = deptId.getString(deptId.getColumnIndex("insightDeptPosition"));
         }
      return deptPosstr;
	}
	
	public String getMulticenterDeptPosition(int insightId)
	{
		// Same as getDashboardDeptPosition for multicenter insights: the position as text, or null
		// when the id is unknown.
		String deptPosstr = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor deptId = db.rawQuery("SELECT multicentreDeptPosition FROM multicenterInsights WHERE multicentreInsightId = '"+insightId+"'", null);
		deptId.moveToFirst();
	     
         if(deptId.moveToFirst())
         {
        	 deptPosstr = deptId.getString(deptId.getColumnIndex("multicentreDeptPosition"));
         }
      return deptPosstr;
	}
	
	//"CREATE TABLE consultingDocList(consultingDocId INTEGER, consultingDocName TEXT, consultingLabId INTEGER)",
	//Returns the id of a consulting doctor
	public String getConsultingDocId(String consultingDocName)
	{

	     // Returns the id of the first consulting doctor with this name, or "" when none; names
	     // are matched across all labs.
	     String docId = "";
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select consultingDocId from consultingDocList where consultingDocName = ?", new String[]{String.valueOf(consultingDocName)});
		 
		 if (res_docToken.moveToFirst()) { // data?
		     docId =  res_docToken.getString(res_docToken.getColumnIndex("consultingDocId"));
		 }
		 else
		 {
			 docId = ""; 
		 }
		return docId;
	}
	
	//Returns the id of a department
	public String getDepartmentId(String deptName)
	{

	     // Returns the id of the first department with this exact name across all labs, or "" when
	     // the name is unknown.
	     String deptId = "";
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select departmentId from departmentList where departmentName = ?", new String[]{String.valueOf(deptName)});
		 
		 if (res_docToken.moveToFirst()) { // data?
		     deptId =  res_docToken.getString(res_docToken.getColumnIndex("departmentId"));
		 }
		 else
		 {
			 deptId = ""; 
		 }
		return deptId;
	}
	
	//Returns the multicenter lab id for a lab token
	public int getMulticenterLabId(String labToken)
	{

	     // Returns the lab id stored with this token, or 0 when no center has it.
	     int labId = 0;
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select multicenterLabId from multicentersupport where multicenterLabToken = ?", new String[]{String.valueOf(labToken)});
		 
		 if (res_docToken.moveToFirst()) { // data?
			 labId =  res_docToken.getInt(res_docToken.getColumnIndex("multicenterLabId"));
		 }
		 else
		 {
			 labId = 0; 
		 }
		return labId;
	}
	
	//Returns the name of a department
	public String getDepartmentName(String deptId)
	{

	     // Returns the name of the first department with this id, or "" when none; the id is bound
	     // as text and compared numerically.
	     String deptName = "";
	     SQLiteDatabase db = this.getReadableDatabase();
	     String query="Select departmentName from departmentList where departmentId = ?";
	     Cursor res_docToken = db.rawQuery(query, new String[]{String.valueOf(deptId)});
		 
	     if (res_docToken.moveToFirst()) { // data?
	    	 deptName =  res_docToken.getString(res_docToken.getColumnIndex("departmentName"));
		 }
		 else
		 {
			 deptName = ""; 
		 }
		return deptName;
	}
	
	//"CREATE TABLE consultingDocList(consultingDocId INTEGER, consultingDocName TEXT, consultingLabId INTEGER)",
	//Returns the list of consulting doctors
	public String[] getConsultingDocNames(int docLabId)
	{
	     // Names of the lab's consulting doctors in table order, including the NOTIFY DOCTOR row
	     // when insertNotifyDoctor added one; an unknown lab gives an empty array.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select * from consultingDocList WHERE consultingLabId = '"+docLabId+"'", null);
	     res_docToken.moveToFirst();     
	     String[] consultingDocNames = new String[res_docToken.getCount()];
	   
	     if(res_docToken.getCount()>0)
	     {
	      for(int k=0; k<res_docToken.getCount();k++)
	      {
	    	  consultingDocNames[k] = res_docToken.getString(res_docToken.getColumnIndex("consultingDocName"));
	    	  res_docToken.moveToNext();
	      }
	      return consultingDocNames;
	     }
	     else
	     {
	    	 return(new String[0]); 
	     }
	}
	
	
	//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
	//Returns the list of referral doctors of an organization and lab
	public String[] getReferralDocNames(int organizationId, int docLabId)
	{
	     // Referral doctor names filtered by both organization and lab, in table order; repeated
	     // rows produce repeated names.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select * from referralList where refOrgId = '"+organizationId+"' and  refLabId = '"+docLabId+"'", null);
	     res_docToken.moveToFirst();     
	     String[] referralDocNames = new String[res_docToken.getCount()];
	   
	     if(res_docToken.getCount()>0)
	     {
	      for(int k=0; k<res_docToken.getCount();k++)
	      {
	    	  referralDocNames[k] = res_docToken.getString(res_docToken.getColumnIndex("docName"));
	    	  res_docToken.moveToNext();
	      }
	     
	      return referralDocNames;
	     }
	     else
	     {
	    	 return(new String[0]); 
	     }
	}
	
	//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)",
	//Returns the list of referral doctors of a lab
	public String[] getReferralDocNamesByLab(int docLabId)
	{
	     // Referral doctor names for a lab across all its organizations; an empty array when none
	     // match.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select * from referralList WHERE refLabId = '"+docLabId+"'", null);
	     res_docToken.moveToFirst();     
	     String[] consultingDocNames = new String[res_docToken.getCount()];
	   
	     if(res_docToken.getCount()>0)
	     {
	      for(int k=0; k<res_docToken.getCount();k++)
	      {
	    	  consultingDocNames[k] = res_docToken.getString(res_docToken.getColumnIndex("docName"));
	    	  res_docToken.moveToNext();
	      }
	      return consultingDocNames;
	     }
	     else
	     {
	    	 return(new String[0]); 
	     }
	}
	
	//"CREATE TABLE multicenterDeptList(departmentId INTEGER, departmentName TEXT, departmentType INTEGER, departmentLabName TEXT, departmentLabId INTEGER)",
	//Returns the list of multicenter departments of a lab
	public String[] getMulticenterDepartmentNamesByLab(int labId)
	{
	     // Department names of one center, in table order, or an empty array.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("Select * from multicenterDeptList where departmentLabId = '"+labId+"'", null);
	     res_docToken.moveToFirst();     
	     String[] departmentNames = new String[res_docToken.getCount()];
	   
	     if(res_docToken.getCount()>0)
	     {
	      for(int k=0; k<res_docToken.getCount();k++)
	      {
	    	  departmentNames[k] = res_docToken.getString(res_docToken.getColumnIndex("departmentName"));
	    	  res_docToken.moveToNext();
	      }
	      return departmentNames;
	     }
	     else
	     {
	    	 return(new String[0]); 
	     }
	}
	
	public String[] getBillingTestNames(int labId)
	{
	      // Test names of one lab in table order; the cursor is closed on both paths before
	      // returning.
	      SQLiteDatabase db = this.getReadableDatabase();
	      Cursor cs = db.rawQuery("SELECT testName FROM billingTestList where testListLabId = '"+labId+"'", null); 
	      cs.moveToFirst();     
	      String[] testNames = new String[cs.getCount()];

	      if(cs.getCount()>0)
	      {
	       for(int x=0; x<cs.getCount();x++)
	       {
	        testNames[x] = cs.getString(cs.getColumnIndex("testName"));
	        cs.moveToNext();
	       }
	       cs.close();
	       return testNames;
	      }
	      else
	      {
	       cs.close();
	       return(new String[0]); 
	      }
	}
	
	public boolean billingTestLabExists(int labId)
	{
	        // True when any billing test is cached for this lab.
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cs = db.rawQuery("SELECT testListLabId FROM billingTestList where testListLabId = '"+labId+"'", null); 
	        cs.moveToFirst();
		    
	        if(cs.getCount()>0)
	        {
	            return true;
	        }
	        else
	        {
	        	return false;
	        }
	}
	
	//Returns the short text of a billing test
	/** getTestShortText under the name the label preview uses. */
	public String getTestName(int testId)
	{
		return getTestShortText(testId);
	}

	/** getTestShortText under the name the sample labels use. */
	public String getBillingShortText(int testId)
	{
		return getTestShortText(testId);
	}

	public String getTestShortText(int testId)
	{
	        // Returns the short text of the test with this id, or "" when the test is not stored;
	        // a stored NULL short text comes back as null.
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cs = db.rawQuery("SELECT shortText FROM billingTestList where test_ID = " + testId, null);
	        cs.moveToFirst();
	        if(cs.moveToFirst())
	        {
	        	return cs.getString(cs.getColumnIndex("shortText"));
	        }
	        return "";
	}
	
	public String[] getMulticenterLabNames()
	{
		// Names of all saved centers, tokens or not, read from the cursor RequestBuilder.query
		// returns without a moveToFirst here.
		Cursor cs = RequestBuilder.query(this, "SELECT multicenterLabName FROM multicentersupport", null); 
	                    
	    String[] labName = new String[cs.getCount()];
	    if(cs.getCount()>0)
	    {
	    	for(int x=0; x<cs.getCount();x++) 
	    	{
	    		labName[x] = cs.getString(cs.getColumnIndex("multicenterLabName"));
	    		cs.moveToNext(); 
		    }
	    return labName;
	    }
	    else
	    {
	    return(new String[0]); 
	    }
		}
	
	//Returns the id of a billing test by name
	public String getTestIdByName(String testName)
	{

	     // Returns the id of the first billing test with this exact name, as text, or "" when no
	     // test matches.
	     String testId = "";
	     SQLiteDatabase db = this.getReadableDatabase();
	     String query1 = "Select test_ID from billingTestList where testName = ?";
	     Cursor res_docToken = db.rawQuery(query1, new String[]{String.valueOf(testName)});
		 
		 if (res_docToken.moveToFirst()) { // data?
			 testId =  res_docToken.getString(res_docToken.getColumnIndex("test_ID"));
		 }
		 else
		 {
			 testId = ""; 
		 }
		return testId;
	}
	
	//Returns the multicenter lab name for a lab id
	public String getMulticenterLabName(String labId)
	{
	     // Returns the center's name, or null (not "") when the lab id is unknown.
	     String labName = null;
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("SELECT multicenterLabName FROM multicentersupport WHERE multicenterLabId = ?", new String[]{String.valueOf(labId)});
		 res_docToken.moveToFirst();
	     
		 if(res_docToken.getCount()>0)
	     {
	    	 labName = res_docToken.getString(res_docToken.getColumnIndex("multicenterLabName"));
    	 }
	     return labName;
	}
	
	//Returns the ids of the labs
	public String[] getLabIds()
	{
		// Lab ids of all multipleLabs rows as strings, so 12 becomes "12"; an empty table gives an
		// empty array.
		Cursor cs = RequestBuilder.query(this, "Select labId from multipleLabs", null); 
	    
	    String[] labId = new String[cs.getCount()];
	    if(cs.getCount()>0)
	    {
     		for(int x=0; x<cs.getCount();x++) 
     		{
     			labId[x] = cs.getString(cs.getColumnIndex("labId"));
     			cs.moveToNext(); 
		    }
	         return labId;
	    }
	    else
	    {
	         return(new String[0]); 
	    }
	     
	}
	
	public String getLabNameForDeveloper()
	{
	    // Joins multipleLabs to the session row by token and reads labName from the cursor
	    // RequestBuilder.query returns, without moving it first.
	    String labName = null;
	    Cursor res_docToken = RequestBuilder.query(this,"Select labName From multipleLabs,developer WHERE multipleLabs.docToken=developer.token", null);
		labName = res_docToken.getString(res_docToken.getColumnIndex("labName"));
		 
	     return labName;
	}
	
	//Returns the preference of a multicenter insight
	public String getMulticenterInsightPreference(String insightId)
	{
	     // Returns the stored preference as text, or null when the insight id is not stored.
	     String preference = null;
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor res_docToken = db.rawQuery("SELECT multicentreInsigtPreference FROM multicenterInsights WHERE multicentreInsightId = ?", new String[]{String.valueOf(insightId)});
		 res_docToken.moveToFirst();
	     if(res_docToken.moveToFirst())
	     {
	    	 preference = res_docToken.getString(res_docToken.getColumnIndex("multicentreInsigtPreference")); 
	     }
	       	
	     return preference;
	}
	
	//Returns the count of multicenter labs
	public int getMulticenterLabCount()
	{
	    // Counts all saved centers, with or without a token.
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor res_docToken = db.rawQuery("SELECT multicenterLabName FROM multicentersupport", null);
		res_docToken.moveToFirst();
	    int labCount = res_docToken.getCount();
	       	
	    return labCount;
	}
	
	//Returns the organization names of a lab
	public String[] getOrgNames(int orgIdCur)
	{
	     // The argument is compared with orgLabId, so this returns the organization names of that
	     // lab, or an empty array.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor cursor = db.rawQuery("Select orgName  from organizationList WHERE orgLabId = '"+orgIdCur+"'", null);
	     cursor.moveToFirst();
	          
	     if(cursor.getCount()>0)
	     {
	      String[] orgNames = new String[cursor.getCount()];
	      for(int k=0; k<cursor.getCount();k++)
	      {
	    	  orgNames[k] = cursor.getString(cursor.getColumnIndex("orgName"));
	    	  cursor.moveToNext();
	      }
	      return orgNames;
	     }
	     else
	     {
	    	 return(new String[0]); 
	     }
	}
	
	//"CREATE TABLE dashboardnew(insightId INTEGER PRIMARY KEY AUTOINCREMENT, insightType INTEGER, insightPosition INTEGER,"+ 
	// "insightDeptId INTEGER, insightDeptPosition INTEGER, insightPreference INTEGER)",
	public String getDashboardPreference(String insightId)
	{
		// Returns the preference of the dashboard insight with this id as text, or null when the
		// id is missing.
		String dashPreference = null;
	    SQLiteDatabase db = this.getReadableDatabase();
	    
	    Cursor preference = db.rawQuery("SELECT insightPreference FROM dashboardnew WHERE insightId = ?", new String[]{String.valueOf(insightId)});
	    
		 preference.moveToFirst();
	        if(preference.moveToFirst())
          {
          	dashPreference = preference.getString(preference.getColumnIndex("insightPreference")); 
          }
	     
	     return dashPreference;
	}
	
	public int getDashboardPref()
	{
		 // Reads the dashboard period; any exception in the read, including the one from getInt
		 // when the row is missing, is printed and 0 is returned.
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor cur = db.rawQuery("Select * from preferences where preferenceName = 'DASHBOARD_PREF'", null);
				
		if(cur!= null)
		 {
		  try {
				cur.moveToFirst();
			    int isChecked=cur.getInt(cur.getColumnIndex("preferenceValue"));
			    return isChecked;
			} 
			catch (Exception e) 
			{
			    e.printStackTrace();
			}
		 }
		return 0;
	}
	
	//"CREATE TABLE preferences(preferenceName TEXT, preferenceValue TEST)",
	public void setWaitingListPref(int waitingListPref)
	{
	     // Updates the seeded WAITING_LIST_PREF row; if that row is missing, update affects
	     // nothing and no row is created.
	     SQLiteDatabase db = this.getWritableDatabase();
	        	
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", waitingListPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"WAITING_LIST_PREF"});
	}
	
	//Get waiting list preference
	public int getWaitingListPref() 
	{
	     // Reads the waiting-list flag; the row is expected to exist, since a missing row makes
	     // getInt throw, and the cursor is closed before returning.
	     SQLiteDatabase db = this.getReadableDatabase();
	     Cursor cursor = db.rawQuery("Select * from preferences where preferenceName = 'WAITING_LIST_PREF'", null);
		 if(db.isOpen())
		 {
		  cursor.moveToFirst();
		  int waitingListPref=cursor.getInt(cursor.getColumnIndex("preferenceValue"));
		  cursor.close();
		  return waitingListPref;
		 }
		 return 0;
	}
	
	public void setPendingAppointmentPref(int pendingAppointmentPref)
	{

	     // Updates the seeded PENDING_APPOINTMENT_PREF row and never inserts it.
	     SQLiteDatabase db = this.getWritableDatabase();
	   
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", pendingAppointmentPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"PENDING_APPOINTMENT_PREF"});
	}
	
	public void setAccessedAccessionPref(int accessedAccessionPref)
	{

	     // Updates the seeded ACCESSED_ACCESSION_PREF row only.
	     SQLiteDatabase db = this.getWritableDatabase();
	   
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", accessedAccessionPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"ACCESSED_ACCESSION_PREF"});
	}
	  
	public void setConfirmedAppointmentPref(int confirmedAppointmentPref)
	{
	     // Updates the seeded CONFIRMED_APPOINTMENT_PREF row only.
	     SQLiteDatabase db = this.getWritableDatabase();
	    
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", confirmedAppointmentPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"CONFIRMED_APPOINTMENT_PREF"});
	}
	 
	public void setMulticenterWaitingListPref(int waitingListPref)
	{

	     // Updates the seeded MULTICENTRE_WAITING_LIST_PREF row, which onCreate starts at 1.
	     SQLiteDatabase db = this.getWritableDatabase();
	    
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", waitingListPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"MULTICENTRE_WAITING_LIST_PREF"});
	}
	  
	public void setPendingAccessionPref(int pendingAccessionPref)
	{

	     // Updates the seeded PENDING_ACCESSION_PREF row only.
	     SQLiteDatabase db = this.getWritableDatabase();
	   
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", pendingAccessionPref);
	    	
	     db.update("preferences", values, "preferenceName = ?",new String[]{"PENDING_ACCESSION_PREF"});
	}
	
	public int getMulticenterWaitingListPref()
	{
		 // Reads the multicenter waiting-list flag from the cursor RequestBuilder.query returns,
		 // calling no moveToFirst itself.
		 Cursor cursor = RequestBuilder.query(this, "Select * from preferences where preferenceName = 'MULTICENTRE_WAITING_LIST_PREF'", null);
					
		 int waitingListPref=cursor.getInt(cursor.getColumnIndex("preferenceValue"));
		    
		 return waitingListPref;
	}
	
	  public void setPushNotificationPref(int notificationPref)
	  {
	     // Updates the seeded PUSH_NOTIFICATION_PREF row only.
	     SQLiteDatabase writableDB = this.getWritableDatabase();
	    	
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", notificationPref);
	    	
	     writableDB.update("preferences", values, "preferenceName = ?",new String[]{"PUSH_NOTIFICATION_PREF"});
	  }
	  
	  public String getFinanceTimePref()
	  {
	     // Returns the finance time text, '20:00' after onCreate; no method here changes it.
	     String sql = "Select * from preferences where preferenceName = 'FINANCE_TIME_PREF'";
	     Cursor cursor = RequestBuilder.query(this, sql, null);
	     String financeTimePref = cursor.getString(cursor.getColumnIndex("preferenceValue"));
	     return financeTimePref;
	      
	  }
	 
		//"CREATE TABLE referralList(docID INTEGER, refOrgId INTEGER, refLabId INTEGER, docName TEXT)"
	    //Returns the name of a referral doctor
		public String getReferralDocName(String docId)
		{
		     // Returns the name of the first referral row with this docID, or "" when none.
		     String referralDocName="";
		     SQLiteDatabase db = this.getReadableDatabase();
		     Cursor res_docToken = db.rawQuery("Select docName from referralList where docID = ?", new String[]{String.valueOf(docId)});
			 
			 if (res_docToken.moveToFirst()) { // data?
			     referralDocName =  res_docToken.getString(res_docToken.getColumnIndex("docName"));
			 }
			 else
			 {
				 referralDocName = ""; 
			 }
			return referralDocName;
		}
		
	    //Returns the id of a referral doctor
		public String getReferralDocId(String docName)
		{
		     // Returns the docID of the first referral with this exact name, as text, or "" when
		     // none.
		     String docId = "";
		     SQLiteDatabase db = this.getReadableDatabase();
		     String query1 = "Select docID from referralList where docName = ?";
		     Cursor res_docToken = db.rawQuery(query1, new String[]{String.valueOf(docName)});
			 
			 if (res_docToken.moveToFirst()) { // data?
			     docId =  res_docToken.getString(res_docToken.getColumnIndex("docID"));
			 }
			 else
			 {
				 docId = ""; 
			 }
			return docId;
		}
	 
	  //Check if lab report exists
	  public boolean labReportExists(Long labReportId)
	  {
		  // The Long is concatenated into the SQL, so 42 becomes "labReportId=42"; a null argument
		  // yields "labReportId=null", which matches no row, so the result is false.
		  boolean isExist = false;
			 SQLiteDatabase db = this.getReadableDatabase();
			 Cursor labReportRelationObj = db.rawQuery("SELECT  * FROM labReportRelation WHERE labReportId="+labReportId, null);
			 if (labReportRelationObj != null && labReportRelationObj.getCount() > 0) 
			 {
				 labReportRelationObj.moveToFirst();
				 isExist = true;
			 }
			 labReportRelationObj.close();
		  return isExist;
	  }
	 
	 //get the first row of the lab report relation table
	 public LabReport getLabReport()
	 {
	 	   	// Builds a LabReport from the first labReportRelation row, or returns null when the
	 	   	// table is empty.
	 	   	LabReport labReportObj = null;
			 SQLiteDatabase db = this.getReadableDatabase();
			 Cursor labReportRelationObj = db.rawQuery("SELECT  * FROM labReportRelation", null);
			 if (labReportRelationObj != null && labReportRelationObj.getCount() > 0) 
			 {
				 labReportRelationObj.moveToFirst();
				 labReportObj = new LabReport();
				 labReportObj.labReportId = labReportRelationObj.getLong(labReportRelationObj.getColumnIndex("labReportId"));
				 labReportObj.docForId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("docForId"));
				 labReportObj.reportFormatId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("reportFormatId"));
				 labReportObj.autoSampleId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("autoSampleID"));
				 labReportObj.manualSampleId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("manualSampleID"));
				 // Both dates must be stored as ISO instant text; anything Instant.parse cannot
				 // read throws IllegalArgumentException out of this method.
				 labReportObj.reportDate = Instant.parse(labReportRelationObj.getString(labReportRelationObj.getColumnIndex("reportDate")));
				 labReportObj.sampleDate = Instant.parse(labReportRelationObj.getString(labReportRelationObj.getColumnIndex("sampleDate")));
				 labReportObj.totalTests = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("totalTests"));
				 // completedTests is a TEXT column read with getInt, so "3" gives 3 and
				 // non-numeric text gives 0.
				 labReportObj.completedTests = labReportRelationObj.getInt(labReportRelationObj.getColumnIndex("completedTests"));
				 labReportObj.isProfile = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("isProfile"));
				 labReportObj.isSynced = labReportRelationObj.getInt(labReportRelationObj.getColumnIndex("isSynced"));
				 labReportObj.submissionId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("submissionId"));
				 labReportObj.labId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("labId"));
				 labReportObj.labReportIndex = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("labReportIndex"));
				 labReportObj.isApproved = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("isApproved"));
				 labReportObj.isSigned = labReportRelationObj.getInt(labReportRelationObj.getColumnIndex("isSigned"));
				 labReportObj.age = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("age"));
				 labReportObj.labUserId = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("labUserId"));
				 labReportObj.lastUpdated = labReportRelationObj.getString(labReportRelationObj.getColumnIndex("lastUpdated"));
				 labReportRelationObj.getString(labReportRelationObj.getColumnIndex("reviewCounter"));
			 }
	 		labReportRelationObj.close();
	 		return labReportObj;
	 }
	 
	//"CREATE TABLE multipleLabs(id INTEGER PRIMARY KEY, name TEXT, email TEXT, contact TEXT, isReferral TEXT, isDefault INTEGER, labId INTEGER, labName TEXT, labAddress TEXT, docUserName TEXT, docToken TEXT, labcontact TEXT, labLogo TEXT)"
	 //copies the lab matching the developer token into the doctor row
	 public void updateDoctorFromLab()
	 {
		// Any exception, including an empty result when no lab token matches the session or the
		// doctor table is empty, is printed and the doctor row is left unchanged.
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			
			//get the multipleLabs row whose docToken matches the developer token
			String query = "Select multipleLabs.* from multipleLabs,doctor,developer where developer.token=multipleLabs.docToken";
			// doctor sits in FROM with no join condition, so each lab whose docToken matches the
			// session token appears once per doctor row, and an empty doctor table gives no rows;
			// moveToFirst takes the first.
			Cursor res_docToken = db.rawQuery(query, null);
			res_docToken.moveToFirst();
			
			int mId=res_docToken.getInt(res_docToken.getColumnIndex("id"));
			String mName = res_docToken.getString(res_docToken.getColumnIndex("name"));
			String mEmail = res_docToken.getString(res_docToken.getColumnIndex("email"));
			String mContact = res_docToken.getString(res_docToken.getColumnIndex("contact"));
			int mIsReferral=res_docToken.getInt(res_docToken.getColumnIndex("isReferral"));
			int mIsDefault=res_docToken.getInt(res_docToken.getColumnIndex("isDefault"));
			int mLabId=res_docToken.getInt(res_docToken.getColumnIndex("labId"));
			String mLabName = res_docToken.getString(res_docToken.getColumnIndex("labName"));
			String mLabAddress = res_docToken.getString(res_docToken.getColumnIndex("labAddress"));
			String mDocUserName = res_docToken.getString(res_docToken.getColumnIndex("docUserName"));
			
			String mLabLogo = res_docToken.getString(res_docToken.getColumnIndex("labLogo"));
			String mLabContact = res_docToken.getString(res_docToken.getColumnIndex("labcontact"));
			
			//set data in doctor
			final String docID = "select id from doctor";
			Cursor docCursor = db.rawQuery(docID, null);
			docCursor.moveToFirst();
			final ContentValues contentValues = new ContentValues();
			// The doctor's current id locates the row to update, because the update below also
			// replaces id with the lab's id: a doctor row with id 5 and lab id 9 ends with id 9.
			int docTableId = docCursor.getInt(docCursor.getColumnIndex("id"));
				
			contentValues.put("id", mId);
			contentValues.put("name", mName);
			// The signature is reset to an empty string on every switch.
			contentValues.put("signature", "");
			contentValues.put("email", mEmail);
			contentValues.put("isReferral", mIsReferral);
			contentValues.put("contact", mContact);
			contentValues.put("username", mDocUserName);
			contentValues.put("isDefault", mIsDefault);
			contentValues.put("loginLabNmae", mLabName);
			contentValues.put("loginLabId", mLabId);
			contentValues.put("loginLabArea", mLabAddress);
			contentValues.put("labContact", mLabContact);
			contentValues.put("labLogo", mLabLogo);
			
			// signed, submitted and the other columns not put above keep their stored values.
			db.update("doctor", contentValues, "id = ?", new String[]{String.valueOf(docTableId)});
			res_docToken.close();
			docCursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
	 }

	public String getDoctorId()
	{
		// Returns the first doctor id as text, e.g. "12", or "" when no doctor is stored.
		String docId = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res_docId = db.rawQuery("Select id from doctor", null);
		if (res_docId.moveToFirst()) 
		{ 
			docId = res_docId.getString(res_docId.getColumnIndex("id"));
		}
		else
		{
			docId = "";
		}
		return docId;
	}
	
    //Returns the login lab name of the doctor
	public String getLoginLabName()
	{
		// Returns the login lab name of the first doctor row, or "" when none.
		String prefValue = "";
		
	    SQLiteDatabase db = this.getReadableDatabase();
			 
		Cursor res_docToken = db.rawQuery("Select loginLabNmae from doctor", null);
			 
		 if (res_docToken.moveToFirst()) { // data?
		     prefValue =  res_docToken.getString(res_docToken.getColumnIndex("loginLabNmae"));
		 }
		 else
		 {
		 	prefValue = ""; 
		 }
		return prefValue;
	}
	
    //Returns the lab contact of the doctor's login lab
	public String getLabContactByLoginLab(String loginLabName)
	{
		// Single quotes are doubled so the name can sit inside the quoted SQL literal: "O'Neil"
		// becomes "O''Neil", which SQLite reads back as O'Neil.
		loginLabName = (loginLabName.contains("'"))? loginLabName.replaceAll("'", "''") : loginLabName;
		String prefValue = "";
		
	    SQLiteDatabase db = this.getReadableDatabase();
			 
		Cursor res_docToken = db.rawQuery("Select labContact from doctor where loginLabNmae = '"+loginLabName+"'", null);
			 
		 if (res_docToken.moveToFirst()) { // data?
		     prefValue =  res_docToken.getString(res_docToken.getColumnIndex("labContact"));
		 }
		 else
		 {
		 	prefValue = ""; 
		 }
		return prefValue;
	}
	 
	//"CREATE TABLE dashboardnew(insightId INTEGER PRIMARY KEY AUTOINCREMENT, insightType INTEGER, insightPosition INTEGER,"+ 
	// "insightDeptId INTEGER, insightDeptPosition INTEGER, insightPreference INTEGER)"
    //Get the list of dashboard insights
	public ArrayList<DailyInsight> getDashboardInsights()
	{
		// Returns every dashboard insight, or an empty list; the numeric columns are parsed from
		// text with Integer.parseInt, so a NULL insightType, position or preference throws
		// NumberFormatException.
		ArrayList<DailyInsight> dashBoardInsightsList = new ArrayList<DailyInsight>();
		Cursor cursor = RequestBuilder.query(this, "Select * from dashboardnew", null);
		if(cursor.getCount()>0)
		{
			for(int k=0; k< cursor.getCount(); k++)
			{
				DailyInsight dailyInsight = new DailyInsight();
			    dailyInsight.insightType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightType")));
			    dailyInsight.insightPosition = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightPosition")));
			    dailyInsight.insightPreference = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightPreference")));
			    dailyInsight.insightId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightId")));
			    
			    // insightDeptId is parsed only when it is neither NULL nor empty, so insights
			    // without a department keep the DailyInsight default.
			    if(cursor.getString(cursor.getColumnIndex("insightDeptId"))!=null && !cursor.getString(cursor.getColumnIndex("insightDeptId")).equals(""))
	    	    {
			    	dailyInsight.insightDeptId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightDeptId")));
	    	    }
				    
				if(cursor.getString(cursor.getColumnIndex("insightDeptPosition"))!=null && !cursor.getString(cursor.getColumnIndex("insightDeptPosition")).equals(""))
    	        {
					int insightDeptPosition = Integer.parseInt(cursor.getString(cursor.getColumnIndex("insightDeptPosition")));
    	        }
				cursor.moveToNext();
				dashBoardInsightsList.add(dailyInsight);
			}
		}
		return dashBoardInsightsList;
	}
    
    
  //"CREATE TABLE multicenterInsights(multicentreInsightId INTEGER PRIMARY KEY AUTOINCREMENT, multicentreInsightType INTEGER, multicentreInsightPosition INTEGER,"+ 
 	// "multicentreInsigtPreference INTEGER, multicentreDeptId INTEGER, multicentreDeptPosition INTEGER, multicentreLabId INTEGER, multicentreLabName TEXT, multicentreLabToken TEXT)",
 	public ArrayList<InsightItem> getMulticenterInsights()
 	{
 		// Returns every multicenter insight, or null (not an empty list) when there are none; the
 		// cursor comes from RequestBuilder.query and is not moved to first here.
 		Cursor cursor = RequestBuilder.query(this, "SELECT  *  FROM multicenterInsights", null);
        if(cursor.getCount()>0)
    	{
        	ArrayList<InsightItem> multicenterInsightsList = new ArrayList<InsightItem>();
    		for(int k=0; k< cursor.getCount(); k++)
    		{
    			InsightItem multicenterInsight = new InsightItem();
    			multicenterInsight.insightId = cursor.getInt(cursor.getColumnIndex("multicentreInsightId"));
    			multicenterInsight.insightType = cursor.getInt(cursor.getColumnIndex("multicentreInsightType"));
    			multicenterInsight.insightPosition = cursor.getInt(cursor.getColumnIndex("multicentreInsightPosition"));
    			// getInt turns a NULL or empty multicentreDeptId into 0.
    			multicenterInsight.deptId = cursor.getInt(cursor.getColumnIndex("multicentreDeptId"));
    			multicenterInsight.deptPosition = cursor.getInt(cursor.getColumnIndex("multicentreDeptPosition"));
    			multicenterInsight.insightPreference = cursor.getInt(cursor.getColumnIndex("multicentreInsigtPreference"));
    			multicenterInsight.labId = cursor.getInt(cursor.getColumnIndex("multicentreLabId"));
    			multicenterInsight.labName = cursor.getString(cursor.getColumnIndex("multicentreLabName"));
    			multicenterInsight.labToken = cursor.getString(cursor.getColumnIndex("multicentreLabToken"));
    			
    			multicenterInsightsList.add(multicenterInsight);
    			cursor.moveToNext();
    		}
    		return multicenterInsightsList;
        } 
    	else 
    	{
            return null;
        }
    	
 	}
	
	//"CREATE TABLE collectingPeronInfo(collectingPersonId INTEGER PRIMARY KEY, collectingPersonContact TEXT, collectingPersonEmail TEXT, collectingPersonName TEXT)",
	//inserts collecting persons in DB"
	public void saveCollectingPersons(ArrayList<CollectingPerson> centreCollectingPersons)
	{
	        // Adds collecting persons in one transaction; collectingPersonId is the primary key,
	        // so a person already stored is skipped and keeps the old details.
	        SQLiteDatabase db = this.getWritableDatabase();
	     
	        db.beginTransaction();
	        try
	        {
	        	ContentValues values = new ContentValues();
	            
	            for(CollectingPerson collectingPerson : centreCollectingPersons)
	            {
              
	                values.put("collectingPersonId",collectingPerson.labUserId);
	                values.put("collectingPersonName",collectingPerson.name);
	                values.put("collectingPersonContact",collectingPerson.contact);
	                values.put("collectingPersonEmail",collectingPerson.email);
	                db.insert("collectingPeronInfo", null, values);
	            }
	            db.setTransactionSuccessful();
	        }
	        finally
	        {
	        	db.endTransaction();
	        }
	    }
	 
	
	
	 //"CREATE TABLE collectingPeronInfo(collectingPersonId INTEGER PRIMARY KEY, collectingPersonContact TEXT, collectingPersonEmail TEXT, collectingPersonName TEXT)",
	//Get the collecting persons, or null if there are none
	 public ArrayList<CollectingPerson> getCollectingPersons()
	 {
	    // Returns every collecting person, or null when there are none, so callers must test for
	    // null rather than an empty list.
	    String query = "SELECT * FROM collectingPeronInfo";
	    Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
	    ArrayList<CollectingPerson> collectingPersons = new ArrayList<CollectingPerson>();
	    cursor.moveToFirst();
	    
        if(cursor.getCount()>0)
        {
            for(int angel=0; angel<cursor.getCount();angel++)
          {
            	
            	CollectingPerson collectingPerson = new CollectingPerson();
            	collectingPerson.labUserId = cursor.getInt(cursor.getColumnIndex("collectingPersonId"));
            	collectingPerson.name = cursor.getString(cursor.getColumnIndex("collectingPersonName"));
            	collectingPerson.contact = cursor.getString(cursor.getColumnIndex("collectingPersonContact"));
            	collectingPerson.email = cursor.getString(cursor.getColumnIndex("collectingPersonEmail"));
            	collectingPersons.add(collectingPerson);
                cursor.moveToNext();
            }
            
            return collectingPersons;
        } 
        else
        {
        	return null;
        }
    }
	 
	public void setDashboardPref(int dashboardPref)
	{
	     // Updates the seeded DASHBOARD_PREF row that getDashboardPref reads.
	     SQLiteDatabase writableDB = this.getWritableDatabase();
	        	
	     ContentValues values = new ContentValues();
	     values.put("preferenceValue", dashboardPref);
	    	
	     writableDB.update("preferences", values, "preferenceName = ?",new String[]{"DASHBOARD_PREF"});
	}

	//the dashboard period picked in the dashboard preferences (1 today, 2 yesterday, 8 last two days, 3 this week), as setDashboardPref stores it
	public void saveSelectedOption(int option)
	{
	     setDashboardPref(option);
	}
	      
	//updates billing test in DB
	public long updateBillingTest(BillingTest billingTestObj)
	{
		// Updates every stored column except test_ID and returns the number of rows changed, 0
		// when that test is not stored, in which case no row is added.
		SQLiteDatabase db = this.getWritableDatabase();
		         
		ContentValues values = new ContentValues();
		values.put("testName", billingTestObj.testName);
		values.put("testAmount", billingTestObj.testAmount);
		values.put("isProfile", billingTestObj.isProfile);
		values.put("testCode", billingTestObj.testCode);
		values.put("testCategory", billingTestObj.testCategory);
		values.put("lastUpdatedTime", billingTestObj.lastUpdatedTime);
		values.put("testListLabId", billingTestObj.testListLabId);
		values.put("shortText", billingTestObj.shortText);

		// updating row
		return db.update("billingTestList", values, "test_ID = "+billingTestObj.testId, null);
	}
		
    //Get the last updated time from billingTestList DB
	 public String getLastUpdatedTime()
	 {
	    // Returns lastUpdatedTime of the first row the query returns, with no ordering, or "" when
	    // the table is empty.
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("Select lastUpdatedTime from billingTestList", null);
	    String lastUpdatedTime="";
	    
	    if(cursor.moveToFirst())
	    {
	      lastUpdatedTime=cursor.getString(cursor.getColumnIndex("lastUpdatedTime"));
	    }
	    return lastUpdatedTime;
	 }
	 
	 public long getMaxMulticenterInsightId()
	  {
	    // Returns the highest multicenter insight id; on an empty table MAX gives NULL, which
	    // simpleQueryForLong reads as 0.
	    SQLiteDatabase db = this.getReadableDatabase();
	    SQLiteStatement statement; 
		statement = db.compileStatement("SELECT MAX(multicentreInsightId) FROM multicenterInsights");
	    return statement.simpleQueryForLong();
	  }
	 
	 //Checks for existence of multiple lab records
	 public boolean hasMultipleLabs()
	 {
	       // True when multipleLabs holds at least one row; count(*) always returns exactly one
	       // row, so getInt(0) is always readable.
	       SQLiteDatabase db = this.getReadableDatabase();
	       int count=0;
	       Cursor insightId = db.rawQuery("SELECT count(*) FROM multipleLabs", null);
	       insightId.moveToFirst();
	       count = insightId.getInt(0);
	       if (count > 0) 
	       {
	         return true;
	       } 
	     return false;   
	 }
	  
	 /** setBillingPref under the name the bill history filters use. */
	 public void setPeriod(int billingPref)
	 {
	         setBillingPref(billingPref);
	 }

	 public void setBillingPref(int billingPref)
	 {
	         // Updates the seeded BILLING_PREF row; a missing row is not re-created.
	         SQLiteDatabase writableDB = this.getWritableDatabase();
	        	
	         ContentValues values = new ContentValues();
	         values.put("preferenceValue", billingPref);
	        	
	         writableDB.update("preferences", values, "preferenceName = ?",new String[]{"BILLING_PREF"});
	 }
	 
	 //returns count of multiple labs
	 public int getMultipleLabCount() 
	 {
	     // count(id) counts rows with a non-NULL id, which is every row since id is the primary
	     // key; the alias lets getColumnIndex find the "count" column.
	     String multicenterLabCount = "SELECT count(id) as count FROM multipleLabs";
	     Cursor cursor = RequestBuilder.query(this, multicenterLabCount, null);
	    
	     int labCount = cursor.getInt(cursor.getColumnIndex("count"));
	     cursor.close();
	     return labCount;
	 }
	 
	 //returns tokens of labs from DB"
	 public String[] getLabTokens()
	 {
	     // Tokens of all saved labs in table order, or an empty array; a lab without a token gives
	     // a null entry.
	     Cursor res_docToken = RequestBuilder.query(this,"Select docToken from multipleLabs", null);
	     String[] tokens = new String[res_docToken.getCount()];
	     if(res_docToken.getCount()>0)
	     {
	      for(int k=0; k<res_docToken.getCount();k++)
	      {
	        tokens[k] = res_docToken.getString(res_docToken.getColumnIndex("docToken"));
	        res_docToken.moveToNext();
	      }
	     
	      return tokens;
	     }
	     else
	     {
	      return(new String[0]); 
	     }
	 }
	 
	    //returns list of labNames
		public String[] getLabNames()
		{
		      // Lab names of all saved labs in table order, or an empty array when none.
		      Cursor res_docToken = RequestBuilder.query(this, "Select labName from multipleLabs", null);
		      String[] labNames = new String[res_docToken.getCount()];
		     
		      if(res_docToken.getCount()>0)
		      {
		    	  for(int k=0; k<res_docToken.getCount();k++)
		    	  {
		    			labNames[k] = res_docToken.getString(res_docToken.getColumnIndex("labName"));
		    			res_docToken.moveToNext();
		    	  }
		     
		       return labNames;
		      }
		      else
		      {
		    	  return(new String[0]); 
		      }
		
		}
	    
	  //returns the test name for a test code
	  public String getTestNameByCode(String testCode)
	  {
		  // Returns the name of the first test with this exact code, or "" when no code matches.
		  String testName="";
	      SQLiteDatabase db = this.getReadableDatabase();      
	      String commandStatement = "SELECT testName FROM billingTestList where testCode = ?";
	      Cursor res_testID = db.rawQuery(commandStatement, new String[]{String.valueOf(testCode)});
	      res_testID.moveToFirst();
	      if (res_testID.moveToFirst()) { // data?
		     testName =  res_testID.getString(res_testID.getColumnIndex("testName"));
		  }
	      return testName;
	  }
		 
	    //checks if a billing test exists
	  public Boolean billingTestExists(String billId) 
	  {
	      // True when a billing test with this id is stored; the id is bound as text and compared
	      // numerically by the primary key column, and the cursor is closed before returning.
	      String proName = "Select testName from billingTestList where test_ID = ?";
	      SQLiteDatabase db = this.getWritableDatabase();
	      Cursor documentExists = db.rawQuery(proName, new String[]{String.valueOf(billId)});
	      documentExists.moveToFirst();
		    
	      int count =  documentExists.getCount();
	      documentExists.close();
	      if (count > 0)
	      {
	        return true;
	      } 
	      else
	      {
	        return false;
	      }
	  }

    // Reports: the other names the report screens call.

    /** The doctor row, as getDoctor reads it. */
    public ReportConfig getReportConfig() {
        return getDoctor();
    }

    /** Whether the lab report is stored here, as labReportExists answers. */
    public boolean hasReport(long labReportId) {
        return labReportExists(labReportId);
    }

    /** Closes the database; it opens again on the next read. */
    public void closeDB() {
        // Closes the database this helper opened; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        close();
    }
}
