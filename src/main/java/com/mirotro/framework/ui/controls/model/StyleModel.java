package com.mirotro.framework.ui.controls.model;

/*
 * 存储主题的详细
 */
public class StyleModel {

	//资源ID
	public int drawid;

	//资源对应的详细描述
	public String info;

}
