package util;

public class JavaEnumSwitchCaseExample {

	enum Day {

		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, 

		THURSDAY, FRIDAY, SATURDAY 

	}

	public static enum Blah {
		A, B, Carre, D
	};

	public static void main(String[] args) {
		// valueOf is case-sensitive and must match "Carre" exactly; any other text throws
		// IllegalArgumentException.
		Blah val = Blah.valueOf("Carre");
		System.out.println("success:" + val);
		// values() returns the days in declaration order, starting with SUNDAY.
		for (Day d : Day.values())

		{

			printTodaysThought(d);

		}

	}

	public static void printTodaysThought(Day theDay)

	{

		switch (theDay)

		{

		// Cases without a break fall through, so SATURDAY and SUNDAY share one message.
		case SATURDAY:

		case SUNDAY:

			System.out.println("Ahh, the weekend ...");

			break;

		case MONDAY:

		case TUESDAY:

		case WEDNESDAY:

		case THURSDAY:

			System.out.println("Working for the man :)");

			break;

		case FRIDAY:

			System.out.println("TGIF ");

			break;

		// notice how the path should never go to this point

		// if you add a day to the enum and you don't add it

		// to the switch statement, this default block will hit.

		// this is really handy to catch new enums added later

		// that you fail to add to switch cases

		default:

			System.out.println("What day is it?");

			break;

		}

	}

}
