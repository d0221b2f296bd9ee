/*
 * Static values shared process-wide; firsttime starts at 1 and loginvar at 0.
 */
package com.obnerix.au.project.model;

public class GlobalVariable {

     public  static  int firsttime =1;



    static int loginvar;

}
