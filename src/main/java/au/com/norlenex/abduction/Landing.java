/*
 * Position and shape data for a landing spot, kept in public mutable fields. Equality and hashing
 * use only x and y, so two landings at the same point are equal whatever their width, angle or
 * other fields. Changing x or y while an instance sits in a hash-based collection stops it from
 * being found.
 */
package au.com.norlenex.abduction;

public class Landing {
	public float angle;
	public int x;
	public int y;
	public int width;
	public int direction;
	public boolean isFinal;
	public int type;
	public int killme;
	public Landing (int x,int y,int width)
	{
		this.x=x;
		this.angle=0;
		this.y=y;
		this.width=width;
		this.direction=0;
		this.isFinal=false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Landing other = (Landing) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}
	
}
