package uk.org.bridanex.doc4u.exception;

/**
 * Unchecked error shown on the "error" view with a button back to backPage.
 */
public class GenericException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String backBtn;
	private String backPage;

	public GenericException(String message, String backBtn, String backPage) {
		super(message);
		this.backBtn = backBtn;
		this.backPage = backPage;
	}

	public String getBackBtn() {
		return backBtn;
	}

	public String getBackPage() {
		return backPage;
	}
}
