package model.db;

/**
 * A text document record that remembers the id of the resource it was read from.
 */
public class TextDocModel extends DBDocModel {
	private String resId;

	public TextDocModel(String id, String docType) {
		super(id, docType);
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
