/*
 * Lazily creates and reuses one CarreRule, built from the "carre" dictionary through the base
 * class's initial1. getInstance hands the same object back typed as RuleBaseWh.
 */
package gate.pattern;

public class CarreRule extends RuleBaseWh
{
	
	
	int r=5;
	/**
	 * Stays null until the first getInstance_2 call, and is reused by every later call.
	 */
	private static CarreRule instance; //声明一个私有静态引用实例：
	
	
	private final static String dicName = "carre";
	
	
	

	private CarreRule() //构造函数
	{
			// Passes the dictionary name to the base class while the instance is being built.
			initial1(dicName);

		
	}
	
	public static CarreRule getInstance_2() //保证实例唯一性,public & static的访问方法，该方法返回CarreRule的一个实例
    {
    if (instance == null)
    {
	    instance = new CarreRule(); //如果该实例为null，则新建一个实例
    }
    return instance;
    }	
	

	@Override
	void printName()
	{

		System.out.println("I'm Carre:"+r);
		
	}
	
	public static RuleBaseWh getInstance()
	{
	    return getInstance_2();
	}

}
