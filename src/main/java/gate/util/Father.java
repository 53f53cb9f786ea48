/*
 * Lazily builds one shared Father. Its main method shows how Child's singleton behaves when used
 * through a Father reference.
 */
package gate.util;

class Father
{
	
	
	private static Father instance; //声明一个私有静态引用实例：
	public static Father getInstance() //保证实例唯一性,public & static的访问方法，该方法返回Father的一个实例
    {
    if (instance == null)
    {
	    instance = new Father(); //如果该实例为null，则新建一个实例
    }
    return instance;
    }
	
	int r=4;

	void printname()
	{

		System.out.println("I'm father");
		
	}
	
	public static void main(String args[])
	{
		Father obj = Child.getInstance_2();
		System.out.println(obj.r);
		obj.printname();
		
	}
	
	

}
