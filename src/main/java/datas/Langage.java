package datas;

/**
 * A language of the experiment. The one-argument constructor uses the name as the code too.
 * It is the key of every per-language map, so its equality stays the object's identity.
 */
public class Langage {

	String name;
	String code;

	/**
	 * The name doubles as the code, so getCode returns the name until setCode gives it a separate
	 * code.
	 */
	public Langage(String name){
		this.name = name;
		this.code = name;
	}

	public Langage(String name, String code){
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
