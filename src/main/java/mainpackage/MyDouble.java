/*
 * Holds a single Double in a mutable, package-visible field.
 */
package mainpackage;

public class MyDouble {
Double value;
	
	MyDouble (Double value){
		this.value=value;
	}
}
