/*
 * Prints the fixed version string 3.3.1 to standard output.
 */
package air.ru.visiohelp.ocr;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("3.3.1");
	}
}
