/*
 * Keeps one lazily built Child, separate from Father's own instance. Static getInstance hides
 * Father's method and returns the Child instance typed as Father.
 */
package gate.util;

class Child extends Father
{
	
	/**
	 * Hides Father.r rather than overriding it, so code reading r through a Father reference sees
	 * 4.
	 */
	int r=5;
	
	
	static Child instance; //声明一个静态引用实例：
	
	
	public static Child getInstance_2() //保证实例唯一性,public & static的访问方法，该方法返回Child的一个实例
    {
    if (instance == null)
    {
	    instance = new Child(); //如果该实例为null，则新建一个实例
    }
    return instance;
    }	
	

	private Child() //构造函数
	{
	
	}


	@Override
	void printname()
	{

		System.out.println("I'm Child");
		
	}
	
	public static Father getInstance()
	{
	    return getInstance_2();
	}
	
	

}
