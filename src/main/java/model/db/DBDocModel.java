/*
 * Base for the database document models: each instance records a docType and a construction-time
 * timestamp on top of the lightcouch Document. Callers either supply the id or leave it unset.
 * toString uses reflection to print the fields declared by the runtime class and also echoes the
 * text to the screen.
 */
package model.db;

import gate.util.CommonMethod;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lightcouch.Document;

public class DBDocModel extends Document {
	private String timeStamp;
	private String docType;

	// common contructor
	public DBDocModel(String id, String docType) {
		setId(id);
		setDocType(docType);
		setTimeStamp();
	}

	// mean use random uid;
	public DBDocModel(String docType) {
		setDocType(docType);
		setTimeStamp();
	}

	private void setDocType(String docType) {
		this.docType = docType;
	}

	public String getDocType() {
		return this.docType;
	}

	/**
	 * The timestamp is taken once, when the object is built, in the "MM/dd/yyyy h:mm:ss a"
	 * pattern; any exception leaves it null and is only printed.
	 */
	private void setTimeStamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
			String formattedDate = sdf.format(date);
			timeStamp = formattedDate;
		} catch (Exception e) {
			CommonMethod.screenPrint("error from DBCocModel:" + e.getMessage());
		}
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	// print all the attributors
	@Override
	public String toString() {
		// getDeclaredFields covers only the runtime class's own fields, not inherited ones, so on
		// a subclass docType and timeStamp are left out.
		Class<?> cls = this.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field f : fields) {
			f.setAccessible(true);
		}
		StringBuffer sb = new StringBuffer();
		for (Field f : fields) {
			// Keeps the text after the last dot of the field's signature, so "private
			// java.lang.String model.db.DBDocModel.docType" becomes "docType".
			String field = f.toString().substring(
					f.toString().lastIndexOf(".") + 1);
			try {
				sb.append("DBDocModel." + field + " --> " + f.get(this) + "\n");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		String rtn = sb.toString();
		CommonMethod.screenPrint(rtn);
		return rtn;
	}

	public static void main(String[] args) {
		TextDocModel tdModel = new TextDocModel("uuid", "dbType");

		tdModel.setResId("resId");
		CommonMethod.screenPrint(" get pro direct from : resId:"
				+ tdModel.getResId() + ",docId:" + tdModel.getId() + ",dbType:"
				+ tdModel.getDocType());
		tdModel.toString();
	}
}
