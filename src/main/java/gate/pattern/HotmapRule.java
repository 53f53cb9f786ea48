/*
 * Lazily creates and reuses one HotmapRule, built from the "hotmap" dictionary through initial1.
 * It mirrors CarreRule, but with its own instance field and its own r value of 6.
 */
package gate.pattern;

public class HotmapRule extends RuleBaseWh
{
	
	
	int r=6;
	
	
	private final static String dicName = "hotmap";
	
	private static HotmapRule instance; //声明一个私有静态引用实例：
	/**
	 * Builds the object only on the first call and returns that same object on every later call.
	 */
	public static HotmapRule getInstance_2() //保证实例唯一性,public & static的访问方法，该方法返回HotmapRule的一个实例
    {
    if (instance == null)
    {
	    instance = new HotmapRule(); //如果该实例为null，则新建一个实例
    }
    return instance;
    }
	
	private HotmapRule() //构造函数
	{
			initial1(dicName);
		
	}

	@Override
	void printName()
	{

		System.out.println("I'm HotmapRule:"+r);
		
	}
	
	/**
	 * Returns the shared HotmapRule typed as the RuleBaseWh base class.
	 */
	public static RuleBaseWh getInstance()
	{
	    return getInstance_2();
	}

}
