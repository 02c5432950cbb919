/*
 * Plain data holder pairing a drawable id with a name and an action code.
 */
package com.mirotro.framework.ui.controls.model;

public class ReaderMenuModel {

	public int drawid;

	//相对应的drawawable的XML中的内容
	public String name;

	public String actioncode;

}
