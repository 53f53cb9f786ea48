/*
 * Holds four string arrays, Npa, Opa, Apa and Ipa, for one pattern element. The setters store the
 * array reference that is passed in, and the getters return that same reference.
 */
package gate.pattern;

public class PatternArrayformat {
	private String[] Npa;
	private String[] Opa;
	private String[] Apa;
	private String[] Ipa;
	
	public String[] getNpa() {
		return Npa;
	}
	public void setNpa(String[] npa) {
		Npa = npa;
	}
	public String[] getOpa() {
		return Opa;
	}
	public void setOpa(String[] opa) {
		Opa = opa;
	}
	public String[] getApa() {
		return Apa;
	}
	public void setApa(String[] apa) {
		Apa = apa;
	}
	public String[] getIpa() {
		return Ipa;
	}
	public void setIpa(String[] ipa) {
		Ipa = ipa;
	}

}
