package datas;

/**
 * A modality of a feature. The one-argument constructor uses the name as the code too.
 * It is shown in lists and combo boxes by its name.
 */
public class Modality {

	String name;
	String code;

	/**
	 * The code equals the name until setCode changes it; toString always shows the name, never the
	 * code.
	 */
	public Modality(String name){
		this.name = name;
		this.code = name;
	}

	public Modality(String name, String code){
		this.name = name;
		this.code = code;
	}

	public String getName(){
		return name;
	}

	public String getCode(){
		return code;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setCode(String code){
		this.code = code;
	}

	@Override
	public String toString(){
		return name;
	}
}
