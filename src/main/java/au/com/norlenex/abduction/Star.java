/*
 * Mutable star state: position set at construction, plus deltas, age and size.
 */
package au.com.norlenex.abduction;

public class Star {
	public int age;
	double dx;
	double dy;
	int x;
	int y;
	public double size;
	
	public Star(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
