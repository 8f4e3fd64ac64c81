package datas;

/**
 * Simple element (Likert scale)
 */
public class SimpleLikert extends SimpleElement {

	public SimpleLikert(String name, PanelAnnotation annotation_panel) {
		super(name, annotation_panel);
	}
	
	/**
	 * Sets code after the base constructor runs, so code stays unset when the two-argument
	 * constructor is used.
	 */
	public SimpleLikert(String name, String code, PanelAnnotation annotation_panel) {
		this(name, annotation_panel);
		this.code = code;
	}

	/**
	 * Return name of Likert scale (with Likert identifier)
	 * @return name as string
	 */
	public String toString() {
	    // The same non-breaking-space indent as the checkbox entry keeps both kinds aligned in a
	    // shared list.
	    return "\u00a0\u00a0\u00a0 Likert "+name;
    }
	
}
