/*
 * Gender values that UserInfo reports, with UNKNOWN as its default.
 */
package info.selnorex.tools.ad;

public enum Gender {
	
UNKNOWN,  
MALE, 
FEMALE;
	
}
