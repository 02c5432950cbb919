/*
 * Holds one name/value string pair in two public, mutable fields.
 */
package com.mirotro.framework.file.model;

public class HeaderModel {

    public String name;  
    public String value;

    
}
