/*
 * Stores an Android app's local data in one SQLite file: a member and member profile, portfolios
 * with their thumbnail images and per-portfolio options, and a shopping cart. A nested
 * SQLiteOpenHelper creates the seven tables when the file is first opened and recreates part of
 * the schema on a version change. The outer class keeps that helper and the writable database
 * handle it hands back, so a caller must construct it with a Context and call open() before any
 * other method, then close() when finished. Insert and update methods turn their parameters into
 * ContentValues. Most single-value getters run one query, keep the first column of the last row,
 * and log and swallow any exception, returning null or 0.
 */
package com.zenvavan.appeditor.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvavan.appeditor.bean.ThumbFileBean;

import java.util.ArrayList;

public class DB {
    
	/**
	 * The file name given to SQLiteOpenHelper. Raising DATABASE_VERSION above the version stored
	 * in an existing file makes the helper run onUpgrade the next time the database is opened.
	 */
	private static final String DATABASE_NAME = "ghAppEditor.db";
	private static final int DATABASE_VERSION = 2;

	/**
	 * The member_profile table uses status as its primary key, so two profile rows with the same
	 * status cannot coexist. A second insertMemberProfile with a repeated status makes db.insert
	 * return -1.
	 */
	public static final String TABLE_MEMBER_PROFILE = "member_profile";
	public static final String KEY_MEMBER_PROFILE_STATUS = "status";
	public static final String KEY_MEMBER_PROFILE_NAME = "name";
	public static final String KEY_MEMBER_PROFILE_ALIAS = "alias";
	public static final String KEY_MEMBER_PROFILE_GENDER = "gender";
	public static final String KEY_MEMBER_PROFILE_BIRTH = "birth";
	public static final String KEY_MEMBER_PROFILE_PRIMARY_CELLPHONE_NUMBER = "primaryCellPhoneNumber";
	public static final String KEY_MEMBER_PROFILE_PHONE_NUMBER = "phoneNumber";
	public static final String KEY_MEMBER_PROFILE_PRIMARY_EMAIL = "primaryEmail";
	public static final String KEY_MEMBER_PROFILE_OTHER_EMAIL = "otherEmails";
	public static final String KEY_MEMBER_PROFILE_ZIP = "zip";
	public static final String KEY_MEMBER_PROFILE_COUNTRY = "country";
	public static final String KEY_MEMBER_PROFILE_STATE = "state";
	public static final String KEY_MEMBER_PROFILE_LOCALITY = "locality";
	public static final String KEY_MEMBER_PROFILE_AREA = "area";
	public static final String KEY_MEMBER_PROFILE_STREET = "street";
	public static final String KEY_MEMBER_PROFILE_AVAILABLE_AMOUNT = "availableAmount";

	/**
	 * The member table is keyed by username. Its single-column getters below read the last row a
	 * query returns, so with one stored member they simply report that member's fields.
	 */
	public static final String TABLE_MEMBER = "member";
	public static final String KEY_MEMBER_USERNAME = "username";
	public static final String KEY_MEMBER_PROFILE_TYPE = "profileType";
	public static final String KEY_MEMBER_STORE_TYPE = "storeType";
	public static final String KEY_MEMBER_PAY_TYPE = "payType";
	public static final String KEY_MEMBER_DELVERY_TYPE_SUSR6 = "delveryTypeSusr6";
	public static final String KEY_MEMBER_STORER_AVAILABLE_AMOUNT = "storerAvailableAmount";

	/**
	 * Id is declared Integer primary key, which SQLite treats as an alias of the rowid. A
	 * portfolio inserted with a null Id is therefore numbered automatically, and the value insert
	 * returns equals that Id.
	 */
	public static final String TABLE_PORTFOLIO = "portfolio";
	public static final String KEY_PORTFOLIO_ID = "Id";
	public static final String KEY_PORTFOLIO_PRODUCT_CLASS_ID = "ProductClassID";
	public static final String KEY_PORTFOLIO_PRODUCT_ID = "ProductID";
	public static final String KEY_PORTFOLIO_MAIN_CLASS_ID = "MainClassID";
	public static final String KEY_PORTFOLIO_MAXM_EDIT_MODE = "MaxmEditMode";
	public static final String KEY_PORTFOLIO_SD = "sd";
	public static final String KEY_PORTFOLIO_PRODUCT_CLASS_NAME = "ProductClassName";
	public static final String KEY_PORTFOLIO_DEFAULT_XML = "DefaultXml";
	public static final String KEY_PORTFOLIO_BOOK_ID = "BookId";
	public static final String KEY_PORTFOLIO_WIDTH = "Width";
	public static final String KEY_PORTFOLIO_HEIGHT = "Height";	
	public static final String KEY_PORTFOLIO_FOLDER_PATH = "FolderPath";
	public static final String KEY_PORTFOLIO_THUMB_IMG_INDEX = "ThumbImgIndex";
	public static final String KEY_PORTFOLIO_STATUS = "Status";
	public static final String KEY_PORTFOLIO_CREATION_DATE = "CreationDate";
	
	/**
	 * The image table has no key, so any number of thumbnail rows may share one Id. Their Seq
	 * value alone decides the order in which the image queries return them.
	 */
	public static final String TABLE_IMAGE = "image";
	public static final String KEY_IMAGE_ID = "Id";
	public static final String KEY_IMAGE_THUMB_FILE = "ThumbFile";
	public static final String KEY_IMAGE_SEQ = "Seq";

	/**
	 * portfolioId is the primary key, so the cart holds at most one row per portfolio, and that
	 * row's quantity carries the count.
	 */
	public static final String TABLE_SHOPPING_CART = "shopping_cart";
	public static final String KEY_SHOPPING_CART_PORTFOLIO_ID = "portfolioId";
	public static final String KEY_SHOPPING_CART_QUANTITY = "quantity";

	public static final String TABLE_OPTIONS = "options";
	public static final String KEY_OPTIONS_ID = "Id";
	public static final String KEY_OPTIONS_KEY = "Key";
	public static final String KEY_OPTIONS_VALUE = "Value";


	/**
	 * Every CREATE statement uses IF NOT EXISTS. onUpgrade can therefore call onCreate again
	 * without failing on tables that survived the upgrade.
	 */
	private static final String CREATE_TABLE_MEMBER_PROFILE = "CREATE TABLE IF NOT EXISTS "+TABLE_MEMBER_PROFILE+"("
		+ KEY_MEMBER_PROFILE_STATUS +" varchar primary key, " 
		+ KEY_MEMBER_PROFILE_NAME +" varchar, " 
		+ KEY_MEMBER_PROFILE_ALIAS +" varchar, " 
		+ KEY_MEMBER_PROFILE_GENDER +" varchar, " 
		+ KEY_MEMBER_PROFILE_BIRTH +" varchar, " 
		+ KEY_MEMBER_PROFILE_PRIMARY_CELLPHONE_NUMBER +" varchar, " 
		+ KEY_MEMBER_PROFILE_PHONE_NUMBER +" varchar, " 
		+ KEY_MEMBER_PROFILE_PRIMARY_EMAIL +" varchar, "
		+ KEY_MEMBER_PROFILE_OTHER_EMAIL +" varchar, " 
		+ KEY_MEMBER_PROFILE_ZIP +" varchar, " 
		+ KEY_MEMBER_PROFILE_COUNTRY +" varchar, " 
		+ KEY_MEMBER_PROFILE_STATE +" varchar, " 
		+ KEY_MEMBER_PROFILE_LOCALITY +" varchar, " 
		+ KEY_MEMBER_PROFILE_AREA +" varchar, " 
		+ KEY_MEMBER_PROFILE_STREET +" varchar, " 
		+ KEY_MEMBER_PROFILE_AVAILABLE_AMOUNT +" varchar "
		+ " );";

	private static final String CREATE_TABLE_MEMBER = "CREATE TABLE IF NOT EXISTS "+TABLE_MEMBER+"("
		+ KEY_MEMBER_USERNAME +" varchar primary key," 
		+ KEY_MEMBER_PROFILE_TYPE +" varchar, " 
		+ KEY_MEMBER_STORE_TYPE +" varchar, " 
		+ KEY_MEMBER_PAY_TYPE +" varchar, " 
		+ KEY_MEMBER_DELVERY_TYPE_SUSR6 +" varchar, " 
		+ KEY_MEMBER_STORER_AVAILABLE_AMOUNT +" varchar " 
		+ " ); ";

	private static final String CREATE_TABLE_UUID = "CREATE TABLE IF NOT EXISTS uuid(id varchar primary key  );";
	private static final String CREATE_TABLE_SHOPPING_CART = "CREATE TABLE IF NOT EXISTS "+TABLE_SHOPPING_CART+"("
		+ KEY_SHOPPING_CART_PORTFOLIO_ID +" Integer primary key, " 
		+ KEY_SHOPPING_CART_QUANTITY +" Integer "
		+ " ); ";

	/**
	 * The composite key (Id, Key) lets one portfolio id hold many option keys, but only one Value
	 * per key. That is why insertOptions and updateOptions are separate.
	 */
	private static final String CREATE_TABLE_OPTIONS = "CREATE TABLE IF NOT EXISTS "+TABLE_OPTIONS+"("
		+ KEY_OPTIONS_ID +" Integer , "
		+ KEY_OPTIONS_KEY +" varchar , " 
		+ KEY_OPTIONS_VALUE +" varchar , "
		+ " primary key( "+ KEY_OPTIONS_ID + " , " + KEY_OPTIONS_KEY + " )" 
		+ " ); ";

	/**
	 * Only Width and Height are integer columns. All other portfolio attributes, ThumbImgIndex and
	 * CreationDate included, are stored as text.
	 */
	private static final String CREATE_TABLE_PORTFOLIO = "CREATE TABLE IF NOT EXISTS "+TABLE_PORTFOLIO+"("
		+ KEY_PORTFOLIO_ID +" Integer primary key , " 
		+ KEY_PORTFOLIO_PRODUCT_CLASS_ID +" varchar , " 
		+ KEY_PORTFOLIO_PRODUCT_ID +" varchar , " 
		+ KEY_PORTFOLIO_MAIN_CLASS_ID +" varchar , " 
		+ KEY_PORTFOLIO_MAXM_EDIT_MODE +" varchar , " 
		+ KEY_PORTFOLIO_SD +" varchar , " 
		+ KEY_PORTFOLIO_PRODUCT_CLASS_NAME +" varchar , " 
		+ KEY_PORTFOLIO_DEFAULT_XML +" varchar , " 
		+ KEY_PORTFOLIO_BOOK_ID +" varchar , "
		+ KEY_PORTFOLIO_WIDTH +" Integer , " 
		+ KEY_PORTFOLIO_HEIGHT +" Integer , " 
		+ KEY_PORTFOLIO_FOLDER_PATH +" varchar , " 
		+ KEY_PORTFOLIO_THUMB_IMG_INDEX +" varchar ,"
		+  KEY_PORTFOLIO_STATUS +" varchar ,"
		+ KEY_PORTFOLIO_CREATION_DATE +" varchar " 
		+ " ); ";

	/**
	 * Seq is the integer the image queries sort by. Id is text and is compared through bound
	 * string arguments.
	 */
	private static final String CREATE_TABLE_IMAGE = "CREATE TABLE IF NOT EXISTS "+TABLE_IMAGE+"("
		+ KEY_IMAGE_ID +" varchar , " 
		+ KEY_IMAGE_THUMB_FILE +" varchar , " 
		+ KEY_IMAGE_SEQ +" Integer "
		+ " ); ";

    
    /**
     * SQLiteOpenHelper calls onCreate when the database file has no schema yet, and onUpgrade when
     * the stored version is lower than DATABASE_VERSION. Both run inside getWritableDatabase, so
     * they happen during open().
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
    	public DatabaseHelper(Context context){
    	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	}

    	/**
    	 * No table references another, so the order of these statements does not affect whether
    	 * they succeed.
    	 */
    	@Override
    	public void onCreate(SQLiteDatabase db) {
	    	db.execSQL( CREATE_TABLE_MEMBER_PROFILE );
	    	db.execSQL( CREATE_TABLE_MEMBER );
	    	db.execSQL( CREATE_TABLE_UUID );
	    	db.execSQL( CREATE_TABLE_PORTFOLIO );
	    	db.execSQL( CREATE_TABLE_IMAGE );
	    	db.execSQL( CREATE_TABLE_SHOPPING_CART );
	    	db.execSQL( CREATE_TABLE_OPTIONS );
	    }

    	/**
    	 * Only the member table is dropped. The onCreate call then rebuilds member, and IF NOT
    	 * EXISTS leaves every other table and its rows untouched. Going from version 1 to 2, for
    	 * example, clears the stored member, so getMemberCount returns 0 until insertMember runs
    	 * again.
    	 */
    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	    db.execSQL("DROP TABLE IF EXISTS member");
    	    onCreate(db);
    	}

    }
    
	/**
	 * dbHelper and db stay null until open() runs, so any query or write made before that throws a
	 * NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private Context mCtx = null;
	    
	public DB(Context ctx) {
        this.mCtx = ctx;
    }

	// --- open & close database    
    public DB open() throws SQLException {
        // Each open() call builds a new helper and asks it for a writable handle, which may create
        // or upgrade the file first. It returns this, so construction and opening can be chained
        // as new DB(ctx).open().
        dbHelper = new DatabaseHelper(mCtx);
        db = dbHelper.getWritableDatabase();
        return this;
    }
    
    public void close() {
        // Closing the helper closes the handle held in db. Cursors returned by the Cursor-typed
        // getters should be read and closed before this call.
        dbHelper.close();
    }

	/**
	 * Use beginTransaction, transactionSuccessful and endTransaction in that order, with
	 * endTransaction normally in a finally block. If endTransaction runs without
	 * transactionSuccessful, the SQLite transaction rolls back every write made since it began.
	 */
	public void beginTransaction(){
        db.beginTransaction();
    }
    public void transactionSuccessful(){
        db.setTransactionSuccessful();
    }
    public void endTransaction(){
        db.endTransaction();
    }

	// --- Insert or Delete or Update Database --- //
    
    public long insertMemberProfile(String status, String name, String alias, String gender, String birth, String primaryCellPhoneNumber, String phoneNumber, String primaryEmail, String otherEmails, String zip, String country, String state, String locality, String area, String street, String availableAmount) {
        // Fills all sixteen profile columns, and null arguments are stored as NULL. db.insert
        // returns the new rowid, or -1 if the row is rejected, for example because of a duplicate
        // status.
        ContentValues args = new ContentValues();

		args.put( KEY_MEMBER_PROFILE_STATUS, status );        
		args.put( KEY_MEMBER_PROFILE_NAME, name );        
		args.put( KEY_MEMBER_PROFILE_ALIAS, alias );        
		args.put( KEY_MEMBER_PROFILE_GENDER, gender );        
		args.put( KEY_MEMBER_PROFILE_BIRTH, birth );        
		args.put( KEY_MEMBER_PROFILE_PRIMARY_CELLPHONE_NUMBER, primaryCellPhoneNumber );        
		args.put( KEY_MEMBER_PROFILE_PHONE_NUMBER, phoneNumber );        
		args.put( KEY_MEMBER_PROFILE_PRIMARY_EMAIL, primaryEmail );        
		args.put( KEY_MEMBER_PROFILE_OTHER_EMAIL, otherEmails );        
		args.put( KEY_MEMBER_PROFILE_ZIP, zip );        
		args.put( KEY_MEMBER_PROFILE_COUNTRY, country );        
		args.put( KEY_MEMBER_PROFILE_STATE, state );        
		args.put( KEY_MEMBER_PROFILE_LOCALITY, locality );        
		args.put( KEY_MEMBER_PROFILE_AREA, area );        
		args.put( KEY_MEMBER_PROFILE_STREET, street );        
		args.put( KEY_MEMBER_PROFILE_AVAILABLE_AMOUNT, availableAmount );        
        return db.insert(TABLE_MEMBER_PROFILE, null, args);
    }    

    public long insertMember(String userName, String profileType, String storeType, String payType, String delveryTypeSusr6, String storerAvailableAmount ) {
        // Writes one member row. A username that already exists makes db.insert return -1, so the
        // existing row has to be removed with deleteMember before a new one with that username can
        // be stored.
        ContentValues args = new ContentValues();

		args.put( KEY_MEMBER_USERNAME, userName );        
		args.put( KEY_MEMBER_PROFILE_TYPE, profileType );        
		args.put( KEY_MEMBER_STORE_TYPE, storeType );        
		args.put( KEY_MEMBER_PAY_TYPE, payType );        
		args.put( KEY_MEMBER_DELVERY_TYPE_SUSR6, delveryTypeSusr6 );        
		args.put( KEY_MEMBER_STORER_AVAILABLE_AMOUNT, storerAvailableAmount );        
        return db.insert(TABLE_MEMBER, null, args);
    }    
    
    public long insertPortfolio( Integer id, 
						    	String productClassId, 
						    	String productId, 
						    	String mainClassId, 
						    	String maxmEditMode, 
						    	String sd, 
						    	String productClassName, 
						    	String defaultXml, 
						    	String bookId, 
						    	Integer width, 
						    	Integer height, 
						    	String folderPath, 
						    	String thumbImgIndex, 
						    	String status,
						    	String creationDate ) {

        // Passing a null id lets SQLite assign the next rowid. Passing an explicit id that already
        // exists makes insert return -1. DefaultXml, Status and CreationDate can only be set here,
        // because updatePortfolio does not write them.
        ContentValues args = new ContentValues();
		
        args.put( KEY_PORTFOLIO_ID, id );        
        args.put( KEY_PORTFOLIO_PRODUCT_CLASS_ID, productClassId );        
        args.put( KEY_PORTFOLIO_PRODUCT_ID, productId );        
        args.put( KEY_PORTFOLIO_MAIN_CLASS_ID, mainClassId );        
        args.put( KEY_PORTFOLIO_MAXM_EDIT_MODE, maxmEditMode );        
        args.put( KEY_PORTFOLIO_SD, sd );        
        args.put( KEY_PORTFOLIO_PRODUCT_CLASS_NAME, productClassName );        
        args.put( KEY_PORTFOLIO_DEFAULT_XML, defaultXml );        
        args.put( KEY_PORTFOLIO_BOOK_ID, bookId );        
        args.put( KEY_PORTFOLIO_WIDTH, width );        
        args.put( KEY_PORTFOLIO_HEIGHT, height );        
        args.put( KEY_PORTFOLIO_FOLDER_PATH, folderPath );        
        args.put( KEY_PORTFOLIO_THUMB_IMG_INDEX, thumbImgIndex );        
        args.put( KEY_PORTFOLIO_STATUS, status );        
        args.put( KEY_PORTFOLIO_CREATION_DATE, creationDate );        
        
        return db.insert(TABLE_PORTFOLIO, null, args);
    }

    public long insertImage( String id,
						    	String thumbFile,
						    	Integer seq ) {

        // There is no key on the image table, so each call appends a row, even one identical to an
        // existing row. seq decides where the file appears in getImageFirstFile and
        // getImageArrayList.
        ContentValues args = new ContentValues();
		
        args.put( KEY_IMAGE_ID, id );        
        args.put( KEY_IMAGE_THUMB_FILE, thumbFile );        
        args.put( KEY_IMAGE_SEQ, seq );        
        
        return db.insert(TABLE_IMAGE, null, args);
    }

    public long insertOptions( Integer id, String key, String value) {
        // Adding a key that already exists for the same id violates the composite key, and insert
        // returns -1. Changing the value of an existing key goes through updateOptions instead.
        ContentValues args = new ContentValues();
		
        args.put( KEY_OPTIONS_ID, id );        
        args.put( KEY_OPTIONS_KEY, key );        
        args.put( KEY_OPTIONS_VALUE, value );        
        
        return db.insert(TABLE_OPTIONS, null, args);
    }

    public long insertShoppingCart(Integer pid, Integer quantity) {
        // A second insert for a portfolio already in the cart returns -1. Changing its quantity
        // goes through updateShoppingCartQuantity.
        ContentValues args = new ContentValues();
		
        args.put( KEY_SHOPPING_CART_PORTFOLIO_ID, pid );        
        args.put( KEY_SHOPPING_CART_QUANTITY, quantity );        
        
        return db.insert(TABLE_SHOPPING_CART, null, args);
    }

	public void updatePortfolio( int id, 
						    	String productClassId, 
						    	String productId, 
						    	String mainClassId, 
						    	String maxmEditMode, 
						    	String sd, 
						    	String productClassName, 
						    	String bookId, 
						    	Integer width, 
						    	Integer height, 
						    	String folderPath, 
						    	String thumbImgIndex ) {
	
        // Rewrites eleven columns of the row whose Id equals id, and null arguments overwrite
        // those columns with NULL. DefaultXml, Status and CreationDate keep the values set by
        // insertPortfolio. If no row has that id, nothing changes, and the affected-row count from
        // update is discarded.
        ContentValues args = new ContentValues();
        
        args.put( KEY_PORTFOLIO_PRODUCT_CLASS_ID, productClassId );        
        args.put( KEY_PORTFOLIO_PRODUCT_ID, productId );        
        args.put( KEY_PORTFOLIO_MAIN_CLASS_ID, mainClassId );        
        args.put( KEY_PORTFOLIO_MAXM_EDIT_MODE, maxmEditMode );        
        args.put( KEY_PORTFOLIO_SD, sd );        
        args.put( KEY_PORTFOLIO_PRODUCT_CLASS_NAME, productClassName );        
        args.put( KEY_PORTFOLIO_BOOK_ID, bookId );        
        args.put( KEY_PORTFOLIO_WIDTH, width );        
        args.put( KEY_PORTFOLIO_HEIGHT, height );        
        args.put( KEY_PORTFOLIO_FOLDER_PATH, folderPath );        
        args.put( KEY_PORTFOLIO_THUMB_IMG_INDEX, thumbImgIndex );        
        
        db.update(TABLE_PORTFOLIO, args, KEY_PORTFOLIO_ID + "=" + id, null);	
	}

	public void updateShoppingCartQuantity(Integer pid, Integer quantity){	
        // portfolioId is written back with the same value the WHERE clause matches, so the key is
        // unchanged and only quantity changes. If no row matches, the portfolio is not added to
        // the cart.
        ContentValues args = new ContentValues();
            
        args.put( KEY_SHOPPING_CART_PORTFOLIO_ID, pid );        
        args.put( KEY_SHOPPING_CART_QUANTITY, quantity );        
        
        db.update(TABLE_SHOPPING_CART, args, KEY_SHOPPING_CART_PORTFOLIO_ID + "=" + pid, null);	
	}

	public void updateOptions(Integer pid, String key, String value){
		// Only Value is written. Id and Key are passed as bound arguments, so the row matching
		// both is updated, and no row is created when none matches.
		ContentValues args = new ContentValues();
		args.put(KEY_OPTIONS_VALUE, value);
        
		db.update(TABLE_OPTIONS, args, KEY_OPTIONS_ID + " = ? and " + KEY_OPTIONS_KEY + " = ? ", new String[] {String.valueOf(pid),key});	
	}

	// --- Query Data --- //
    
    public Cursor getMemberProfile() {
        // Returns an open cursor over every profile row, with columns in table order. The caller
        // must close the cursor.
        return db.rawQuery("select * from "+TABLE_MEMBER_PROFILE, null);
    }

    public Cursor getPortfolio() {
        // Newest-first ordering holds when Ids come from automatic rowid assignment, because the
        // highest Id is then the latest insert.
        return db.rawQuery("select * from "+TABLE_PORTFOLIO + " Order by " + KEY_PORTFOLIO_ID + " desc", null);
    }

    public Cursor getImage() {
        // Returns images for every portfolio, highest Seq first. This is the reverse of
        // getImageArrayList and getImageFirstFile, which sort ascending.
        return db.rawQuery("select * from "+TABLE_IMAGE + " Order by " + KEY_IMAGE_SEQ + " desc", null);
    }
    
    public Cursor getShoppingCart() {
        // Cart rows come back with the highest portfolioId first. The caller owns and must close
        // the cursor.
        return db.rawQuery("select * from "+TABLE_SHOPPING_CART+" order by "+KEY_SHOPPING_CART_PORTFOLIO_ID + " desc ", null);
    }

	public Cursor getOptions(int pid){
		// Returns every option key and value stored for one portfolio id, in no specified order.
		return db.rawQuery("select * from "+TABLE_OPTIONS + " where "  + KEY_OPTIONS_ID + " = " + pid, null);
	}	
	    
    public int getMemberCount() {
        // count(*) always yields one row. Its text value is parsed, so two stored members give "2"
        // and then 2. If the query throws, sResult stays null and the method returns 0.
        int result = 0;
        String sResult = null;

        try{
	        Cursor c = db.rawQuery("select count(*) from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	sResult = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberCount error: "+e.getMessage());
        }
        
        if ( sResult != null ){
            result = Integer.parseInt( sResult );
        }
        return result;
    }
    
    public String getMemberUserName() {
        // The loop keeps overwriting result, so with several members it returns the username of
        // the last row read. With no rows, or on an exception, it returns null.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_USERNAME+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberUserName error: "+e);
        }
        
        return result;
    }

    public String getMemberProfileType() {
        // Follows the same last-row pattern as getMemberUserName, returning null when the member
        // table is empty or the query fails.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_PROFILE_TYPE+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberProfileType error: "+e);
        }
        
        if ( result == null ){
        	result = null;
        }
        return result;
    }

    public String getMemberStoreType() {
        // Reads storeType from the last member row, or returns null when there is none.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_STORE_TYPE+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberStoreType error: "+e);
        }
        
        if ( result == null ){
        	result = null;
        }
        return result;
    }

    public String getMemberPayType() {
        // Reads payType from the last member row, or returns null when there is none.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_PAY_TYPE+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberPayType error: "+e);
        }
        
        if ( result == null ){
        	result = null;
        }
        return result;
    }

    public String getMemberDelveryTypeSusr6() {
        // Reads delveryTypeSusr6 from the last member row, or returns null when there is none.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_DELVERY_TYPE_SUSR6+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getDelveryTypeSusr6 error: "+e);
        }
        
        if ( result == null ){
        	result = null;
        }
        return result;
    }

    public String getMemberStorerAvailableAmount() {
        // Returns the stored amount as its text value. It is not parsed, so the caller converts it
        // to a number if needed.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_STORER_AVAILABLE_AMOUNT+" from "+TABLE_MEMBER, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getKeyMemberStorerAvailableAmount error: "+e);
        }
        
        if ( result == null ){
        	result = null;
        }
        return result;
    }

    public String getMemberProfilePrimaryEmail() {
        // Unlike the other getters, a failed query here returns an empty string rather than null.
        // An empty profile table still returns null, so callers need to handle both cases.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_PROFILE_PRIMARY_EMAIL+" from "+TABLE_MEMBER_PROFILE, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getPrimaryEmail error: "+e);
            result = "";
        }
        
        return result;
    }

	public int deleteMemberProfile() {
        // Both whole-table deletes pass a null WHERE clause, which removes every row and returns
        // the number of rows removed.
        return db.delete(TABLE_MEMBER_PROFILE, null, null);
	}

	public int deleteMember() {
        return db.delete(TABLE_MEMBER, null, null);
	}
	
	public int deletePortfolioFromId(int pid) {
        // Removes only the portfolio row. Image rows, options and cart entries for the same id
        // remain until they are removed with their own delete methods.
        return db.delete(TABLE_PORTFOLIO, KEY_PORTFOLIO_ID + " = " + pid , null);
	}

	public int deleteImageFromId(String id) {
        // The id is bound as text and must equal the string stored by insertImage. A portfolio
        // numbered 7, for example, is matched with "7".
        return db.delete(TABLE_IMAGE, KEY_IMAGE_ID + " = ? " , new String[] {String.valueOf(id)});
	}

	public int deleteOptionsFromId(int pid){
		// Removes every option key stored for the given portfolio id.
		return db.delete(TABLE_OPTIONS, KEY_OPTIONS_ID + " = " + pid, null);
	}

	public int deleteShoppingCart() {
        return db.delete(TABLE_SHOPPING_CART, null, null);
	}

	public int deleteShoppingCartFromId(int pid) {
        // Removes the cart row for one portfolio and returns 1, or 0 if that portfolio was not in
        // the cart.
        return db.delete(TABLE_SHOPPING_CART, KEY_SHOPPING_CART_PORTFOLIO_ID + " = " + pid , null);
	}

    public String getMemberProfileCount() {
        // Returns the row count as a string, for example "1", rather than an int. It returns null
        // only if the query throws.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select count(*) from "+TABLE_MEMBER_PROFILE, null);
	        while( c.moveToNext() ){
	        	result = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getMemberProfileCount error: "+e.getMessage());
        }
        return result;
    }

    public String getMemberProfileMobile() {
        // Returns the primary cell phone number from the last profile row, or null when the table
        // is empty.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_PROFILE_PRIMARY_CELLPHONE_NUMBER+" from "+ TABLE_MEMBER_PROFILE, null);
	        while(c.moveToNext()){
	        	result = c.getString(0);
	        }
	        c.close();
        }catch( Exception e ){
        	Log.d("debug", "getMemberProfileMobile error: "+e.getMessage());
        }
        return result;
    }

    public String getMemberProfileName() {
        // Returns the name from the last profile row, or null when the table is empty.
        String result = null;

        try{
	        Cursor c = db.rawQuery("select "+KEY_MEMBER_PROFILE_NAME+" from "+ TABLE_MEMBER_PROFILE, null);
	        while(c.moveToNext()){
	        	result = c.getString(0);
	        }
	        c.close();
        }catch( Exception e ){
        	Log.d("debug", "getMemberProfileName error: "+e.getMessage());
        }
        return result;
    }


    public int getPortfolioCountById(int id){
        // Because Id is the primary key, the result is 0 or 1. It tells whether insertPortfolio
        // with this id would collide with an existing row.
        int result = 0;
        String sResult = null;
        try{
	        Cursor c = db.rawQuery("select count(*) from "+TABLE_PORTFOLIO + " where " + KEY_PORTFOLIO_ID + " = " + id, null);
	        while( c.moveToNext() ){
	        	sResult = c.getString(0); 
	        }
	        c.close();
	        
        }catch( Exception e ){
            Log.d("debug", "getPortfolioCountById error: "+e);
        }
        
        if ( sResult != null ){
            result = Integer.parseInt( sResult );
        }
        
        return result;
	}

	public int getPortfolioMaxId(){
        int result = 0;
        String sResult = null;

        try{
	        // The subquery finds the largest Id, and the outer query returns that row's Id. For
	        // Ids 3, 5 and 9 the result is 9. On an empty table, max gives NULL, "Id = NULL"
	        // matches nothing, and the method returns 0.
	        Cursor c = db.rawQuery(" select "+KEY_PORTFOLIO_ID+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = ( select max( "+KEY_PORTFOLIO_ID+" ) from "+TABLE_PORTFOLIO+" )  ", null);
	        while( c.moveToNext() ){
	        	sResult = c.getString(0); 
	        }
	        c.close();
        }catch( Exception e ){
            Log.d("debug", "getPortfolioMaxId error: "+e);
        }
        
        if( sResult != null ){
            result = Integer.parseInt( sResult );
        }
        
        return result;
	}
	
	public String getPortfolioProductClassId(int id){
		// Each single-portfolio getter matches at most one row, because Id is the key. It returns
		// null both when no portfolio has this id and when the column holds NULL.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_PRODUCT_CLASS_ID+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioProductClassId error: "+e);
		}
		return result;
	}

	public String getPortfolioProductId(int id){
		// Returns the ProductID text of the portfolio, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_PRODUCT_ID+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioProductId error: "+e);
		}
		return result;
	}

	public String getPortfolioMainClassId(int id){
		// Returns the MainClassID text of the portfolio, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_MAIN_CLASS_ID+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioMainClassId error: "+e);
		}
		return result;
	}

	public String getPortfolioMaxmEditMode(int id){
		// Returns MaxmEditMode exactly as stored, as text. It is not parsed into a number or flag.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_MAXM_EDIT_MODE+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioMaxmEditMode error: "+e);
		}
		return result;
	}

	public String getPortfolioSd(int id){
		// Returns the sd column text of the portfolio, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_SD+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioSd error: "+e);
		}
		return result;
	}

	public String getPortfolioFolderPath(int id){
		// Returns the FolderPath string stored for the portfolio, or null if the portfolio is
		// missing or the path was never set.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_FOLDER_PATH+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioFolderPath error: "+e);
		}

		if( result == null ){
			result = null;
		}
		return result;
	}

	public String getPortfolioThumbImgIndex(int id){
		// ThumbImgIndex is stored as text, so the index comes back as a string that the caller
		// must parse.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_THUMB_IMG_INDEX+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioFolderPath error: "+e);
		}

		if( result == null ){
			result = null;
		}
		return result;
	}

	public String getPortfolioBookId(int id){
		// Returns the BookId text, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_BOOK_ID+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioBookId error: "+e);
		}
		return result;
	}

	public String getPortfolioDefaultXml(int id){
		// DefaultXml is only ever written by insertPortfolio, so this returns the value given at
		// creation, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_DEFAULT_XML+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioDefaultXml error: "+e);
		}

		if( result == null ){
			result = null;
		}
		return result;
	}

	public String getPortfolioProductClassName(int id){
		// Returns the ProductClassName text, or null.
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_PRODUCT_CLASS_NAME+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioProductClassName error: "+e);
		}
		return result;
	}

	public Integer getPortfolioWidth(int id){
		Integer result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_WIDTH+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				// The isNull check makes a stored NULL come back as null instead of whatever
				// getInt yields for a null field. A missing portfolio also returns null.
				result = c.isNull(0) ? null : c.getInt(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioWidth error: "+e);
		}
		return result;
	}

	public Integer getPortfolioHeight(int id){
		Integer result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_PORTFOLIO_HEIGHT+" from "+TABLE_PORTFOLIO+" where "+KEY_PORTFOLIO_ID+" = " + id, null);
			while(c.moveToNext()){
				// Handles NULL the same way as getPortfolioWidth, for the Height column.
				result = c.isNull(0) ? null : c.getInt(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getPortfolioHeight error: "+e);
		}
		return result;
	}

	public String getImageFirstFile(String id){
		String result = null;
		
		try{
			Cursor c = db.rawQuery("select "+KEY_IMAGE_THUMB_FILE+" from "+TABLE_IMAGE+" where "+KEY_IMAGE_ID+" = ?  Order by " + KEY_IMAGE_SEQ , new String[] {String.valueOf(id)});
			// The query sorts by ascending Seq, and only the first row is read. With Seq values 2,
			// 0 and 1 stored for one id, the file of the Seq 0 row is returned. With no rows, the
			// result is null.
			if(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getImageFristImageFile error: "+e);
		}
		return result;
	}

	public ArrayList<ThumbFileBean> getImageArrayList(String id){
		ArrayList<ThumbFileBean> mArrayListThumbFileBeans = new ArrayList<ThumbFileBean>();
		
		try{
			// Selects every column and then looks up ThumbFile by name, so the lookup does not
			// depend on column position. With Seq values 2, 0 and 1, the list order is 0, 1, 2.
			Cursor c = db.rawQuery("select * from "+TABLE_IMAGE+" where "+KEY_IMAGE_ID+" = ?  Order by " + KEY_IMAGE_SEQ , new String[] {String.valueOf(id)});
			while(c.moveToNext()){
				ThumbFileBean mThumbFileBean = new ThumbFileBean();
				
				mThumbFileBean.setThumbFile( c.getString( c.getColumnIndex(KEY_IMAGE_THUMB_FILE) ) );
				
				mArrayListThumbFileBeans.add( mThumbFileBean );
			}
			c.close();
		}catch( Exception e ){
            Log.d("debug", "getImageArrayList error: "+e);
            // On any exception a fresh empty list replaces the partial one. The caller therefore
            // gets either every matching image or none.
            mArrayListThumbFileBeans = new ArrayList<ThumbFileBean>();
		}
		return mArrayListThumbFileBeans;
	}

	public int getShoppingCartCount(){
        int result = 0;
        try{
	        // Counts cart rows, which means distinct portfolios in the cart, not the sum of their
	        // quantities. The int is read directly, without parsing a string.
	        Cursor c = db.rawQuery("select count(*) from "+TABLE_SHOPPING_CART, null);
	        while( c.moveToNext() ){
	        	result = c.getInt(0); 
	        }
	        c.close();
	        
        }catch( Exception e ){
            Log.d("debug", "getShoppingCartCount error: "+e);
        }
        return result;
	}
    
	public int getShoppingCartCount(int pid){
        int result = 0;
        String sResult = null;
        try{
	        // Because portfolioId is the cart key, the result is 0 or 1. It tells whether
	        // insertShoppingCart would collide with an existing row or updateShoppingCartQuantity
	        // would find one.
	        Cursor c = db.rawQuery("select count(*) from "+TABLE_SHOPPING_CART+" where " + KEY_SHOPPING_CART_PORTFOLIO_ID + " = " + pid, null);
	        while( c.moveToNext() ){
	        	sResult = c.getString(0); 
	        }
	        c.close();
	        
        }catch( Exception e ){
            Log.d("debug", "getShoppingCartCount error: "+e);
        }
        if ( sResult != null ){
            result = Integer.parseInt( sResult );
        }
        return result;
	}
	
}
