/*
 * Defines socialshop.db at version 7, with three tables: Customer, CustomerSetInfo and
 * searchHistory. onCreate builds all three tables and then adds the extra Customer columns.
 * onUpgrade, from any older version, only makes sure the search history table and those extra
 * columns exist. Each extra column is added only after checking that it is missing, so these steps
 * can be run again safely. New installs and upgraded databases therefore end up with the same
 * Customer columns.
 */
package com.android.components;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBService extends SQLiteOpenHelper
{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older database file is
     * opened.
     */
    private static final int	DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "socialshop.db";

    public DBService(Context context)
    {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);

    }

    /**
     * Customer is created with only its base columns. alertTableCustomer then appends the rest
     * through the same guarded path that upgrades use.
     */
    public void onCreate(SQLiteDatabase db)
    {
        /**
         * 创建客户基本信息表
         */
        StringBuilder sql = new StringBuilder();
        // The square brackets quote identifiers in SQLite.
        sql.append(" Create table IF NOT EXISTS [Customer] (");
        sql.append("[id] int not null,");
        sql.append("[realname] varchar(200)  null,");
        sql.append("[email] varchar(200)  null,");
        sql.append("[mobile] varchar(200) not  null,");
        sql.append("[sex] varchar(10)  null,");
        sql.append("[headportrait] varchar(500)  null,");
        sql.append("[gradename] varchar(200)  null,");
        sql.append("[invitecode] varchar(10)  null)");

        db.execSQL(sql.toString());
        /**
         * 创建客户设置表
         */
        StringBuilder sql_setting = new StringBuilder();
        sql_setting.append(" Create table IF NOT EXISTS [CustomerSetInfo] (");
        sql_setting.append("[id] int not null,");
        sql_setting.append("[msg] int  not null,");
        sql_setting.append("[wifi] int  not null,");
        sql_setting.append("[guid] varchar(50)  null)");

        db.execSQL(sql_setting.toString());
        /**
         * 创建搜索历史表
         */
        createHistoryTable(db);
        /**
         *为Customer 添加新的列
         */
        alertTableCustomer(db);
    }

    /**
     * The old and new version numbers are ignored, so every upgrade runs the same idempotent
     * steps. CustomerSetInfo is not touched here.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        createHistoryTable(db);
        alertTableCustomer(db);
    }

    /**
     * The caller receives an open cursor and must close it.
     */
    public Cursor query(String sql, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        return cursor;
    }

    /**
     * IF NOT EXISTS makes repeat calls from both onCreate and onUpgrade harmless.
     */
    private void createHistoryTable(SQLiteDatabase db) {
        StringBuilder sql_searchhistory = new StringBuilder();
        sql_searchhistory.append("CREATE TABLE IF NOT EXISTS searchHistory(")
                .append("ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("searchTime Text default '',")
                .append("searchText Text default '');");
        db.execSQL(sql_searchhistory.toString());
    }

    /**
     * 为Customer增加列
     */
    private void alertTableCustomer(SQLiteDatabase db){
        // Each ALTER is guarded because SQLite's ADD COLUMN fails if the column already exists. A
        // new column needs one more guarded pair here, and it will then apply to both fresh and
        // upgraded databases.
        if (!checkColumnExist(db, "Customer", "amountcount")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  amountcount varchar(10) null");
        }
        if (!checkColumnExist(db, "Customer", "nickname")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  nickname varchar(50) null");
        }
        if (!checkColumnExist(db, "Customer", "ugamountcount")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  ugamountcount varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "ugngradename")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  ugngradename varchar(50) null");
        }
        if (!checkColumnExist(db, "Customer", "dugamountcount")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  dugamountcount varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "currentintegral")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  currentintegral varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "totalintegral")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  totalintegral varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "integralbycost")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  integralbycost varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "integralbysale")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  integralbysale varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "integralbyinvite")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  integralbyinvite varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "invitecount")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  invitecount   varchar(20) null");
        }
        if (!checkColumnExist(db, "Customer", "isexitrelation")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  isexitrelation  varchar(10)  null");
        }
        if (!checkColumnExist(db, "Customer", "qrcode")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  qrcode   varchar(50) null");
        }
        if (!checkColumnExist(db, "Customer", "integralbyapply")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  integralbyapply   varchar(50) null");
        }
        if (!checkColumnExist(db, "Customer", "isintegralapply")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  isintegralapply   varchar(50) null");
        }
        if (!checkColumnExist(db, "Customer", "currentunintegral")){
            db.execSQL("ALTER TABLE Customer ADD COLUMN  currentunintegral   varchar(50) null");
        }
    }

    private boolean checkColumnExist(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try{
            //只查询列信息，不取数据
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0"
                    , null );
            // Any exception, such as a missing table, leaves result false, and the caller then
            // tries the ALTER.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        }catch (Exception e){
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        // Closes the cursor on the success path too, after the catch has had its chance to close
        // it.
        if(cursor!=null && !cursor.isClosed()){
        cursor.close();
         }
        return result;
    }
}
