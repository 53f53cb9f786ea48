/**
 * Shows reference aliasing: after aT = bT both variables name the second object, so setting c to 3
 * makes each toString print "a=a2,b=b2,c=3.0".
 */
public class Test {
	String a;
	String b;
	double c;
	public Test(String aP,String bP,double cP) {
		a = aP;
		b = bP;
		c=cP;
	}
	@Override
	public String toString(){
		String rtn = new StringBuilder("a=").append(a).append(",b=").append(b).append(",c=").append(c).toString();
		System.out.println(rtn);
		return rtn;
	}
	public static void main(String[] args) {
		Test aT = new Test("a1","b1",1);
		Test bT = new Test("a2","b2",2);
		aT = bT;
		bT.c = 3;
		aT.toString();
		bT.toString();
		
	}

}
