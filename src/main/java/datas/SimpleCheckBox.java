package datas;

/**
 * Simple element (multiple choice checkbox)
 */
public class SimpleCheckBox extends SimpleElement {

	public SimpleCheckBox(String name, PanelAnnotation infos_annotation) {
		super(name, infos_annotation);
	}

	/**
	 * Return name of multiple choice checkbox
	 * @return name as string
	 */
	public String toString() {
	    // The three leading non-breaking spaces indent this entry under its parent when listed;
	    // ordinary spaces could be trimmed or collapsed by the list widget.
	    return "\u00a0\u00a0\u00a0 Checkbox "+name;
    }
	
}
