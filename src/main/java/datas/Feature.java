/*
 * Names a characteristic that media can be tagged with, and keeps the list of its possible
 * modalities. equals and hashCode are not overridden, so a Feature used as a map key, as in Media,
 * is matched by identity, not by name.
 */
package datas;

import java.util.ArrayList;

public class Feature {

	String name;
	String code;
	ArrayList<Modality> modalities_list;
	
	/**
	 * With this constructor the code starts equal to the name; the two stay independent after
	 * that.
	 */
	public Feature(String name){
		this.name = name;
		this.code = name;
		modalities_list = new ArrayList<>();
	}
	
	public Feature(String name, String code){
		this.name = name;
		this.code = code;
		modalities_list = new ArrayList<>();
	}
	
	public void addModality(Modality m){
		modalities_list.add(m);
	}
	
	/**
	 * ArrayList.remove(Object) removes only the first element equal to m and does nothing when
	 * none matches.
	 */
	public void removeModality(Modality m){
		modalities_list.remove(m);
	}
	
	public String getName(){
		return name;
	}
	
	public String getCode(){
		return code;
	}
	
	@Override
	public String toString(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	/**
	 * Returns the live list, so callers' changes affect this feature directly.
	 */
	public ArrayList<Modality> getModalitiesList(){
		return modalities_list;
	}
}
