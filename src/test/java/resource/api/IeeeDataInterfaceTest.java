package resource.api;

import static org.junit.Assert.*;

import org.junit.Test;

/** Against the web stand-in (stubs/web/WebStandIn.java) at the JVM's http.proxyHost:proxyPort. */
public class IeeeDataInterfaceTest {

    @Test
    public void mainPrintsTheGatewayLines() {
        PubmedDataInterfaceTest.viaStandIn();
        String out = PubmedDataInterfaceTest.stdout(() -> IeeeDataInterface.main(new String[0]));
        assertTrue(out, out.startsWith("line0:<?xml"));
        assertTrue(out, out.contains(":<totalfound>12</totalfound>"));
        // rs=11, sorted by title: the 11th and 12th of the 12 Java papers by Wang
        assertTrue(out, out.contains(":<rank>11</rank>") && out.contains(":<title>Static analysis of Java reflection"));
        assertTrue(out, out.contains(":<authors>Wang S; Adeyemi O</authors>"));
        assertFalse(out, out.contains(":<rank>13</rank>") || out.contains("Exception"));
    }
}
