/*
 * Drives the XMLTest MIDlet inside MicroEmulator's headless host and checks the strings on its
 * List screen. start writes the document into XMLTest's static xmlDocument field, launches the
 * MIDlet, waits with settle until pending screen changes have run, and returns the list's entries.
 * The other helpers reach the MIDlet's private display and command fields by reflection. press
 * only delivers a command that is already on the current screen. The static midlet field always
 * holds the MIDlet from the latest start, so every test calls start first.
 */
package com.fenlevia.techtips;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/** Runs XMLTest in MicroEmulator's headless host. */
public class XMLTestTest {
    private static final String FRUIT =
        "<list><item>apple</item><item>orange</item><item>pear</item></list>";
    private static XMLTest midlet;

    private static String[] start(String document) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The null target works because xmlDocument is static; it is written before Headless.main
        // so the document is already in place when the MIDlet runs.
        field("xmlDocument").set(null, document);
        // The system class loader makes the host load XMLTest from the test's own classpath, so
        // the cast below succeeds and the MIDlet sees the static field set above.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                                    XMLTest.class.getName()});
        midlet = (XMLTest) MIDletBridge.getCurrentMIDlet();
        // Without this wait the List may not be current yet, and strings() could read the previous
        // screen or fail its cast.
        settle();
        return strings();
    }

    private static Field field(String name) throws Exception {
        Field field = XMLTest.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Displayable screen() throws Exception {
        return ((Display) field("display").get(midlet)).getCurrent();
    }

    private static String[] strings() throws Exception {
        // The current screen must be a List, or this cast throws ClassCastException.
        List list = (List) screen();
        String[] strings = new String[list.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = list.getString(i);
        }
        return strings;
    }

    private static MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    /** Presses a command that the MIDlet put on its screen. */
    private static void press(String name) throws Exception {
        Command command = (Command) field(name).get(midlet);
        // Displayable has no public way to list its commands, so its declared getCommands is
        // called reflectively; the assertion makes press fail when the MIDlet did not add that
        // command to the current screen.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        assertTrue(((Vector) commands.invoke(screen())).contains(command));
        // The command reaches the MIDlet's listener as if the user had chosen it on that screen.
        host().getDisplayAccess().commandAction(command, screen());
    }

    private static void settle() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        // The runnable runs only after the display events queued before it, so the count reaching
        // zero means those screen changes are done.
        Display.getDisplay(midlet).callSerially(shown::countDown);
        // await returns false after five seconds, which fails the test rather than letting it
        // hang.
        assertTrue(shown.await(5, TimeUnit.SECONDS));
    }

    private static boolean launcherIsBack() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    @Test
    public void startShowsTheItems() throws Exception {
        assertArrayEquals(new String[] {"apple", "orange", "pear"}, start(FRUIT));
    }

    @Test
    public void exitCommandOrTheHostEndsTheMIDlet() throws Exception {
        start("<list/>");
        // This Command has the label and type of an exit command but is a different object, so the
        // MIDlet must ignore it and stay current.
        host().getDisplayAccess().commandAction(new Command("Exit", Command.EXIT, 1), screen());
        assertFalse(launcherIsBack());
        press("exitCommand");
        assertTrue(launcherIsBack());
        start("<list/>");
        // The second way out is the host destroying the MIDlet, which must also bring the launcher
        // back.
        host().destroyApp(true);
        assertTrue(launcherIsBack());
    }

    @Test
    public void resumeKeepsTheScreen() throws Exception {
        start("<list/>");
        Displayable screen = screen();
        host().pauseApp();
        host().startApp();
        // The screen is compared only after settle, so any screen change queued by startApp has
        // already happened.
        settle();
        assertSame(screen, screen());
    }

    @Test
    public void nanoXMLListsOnlyDirectItemChildrenAndShowsParseErrors() throws Exception {
        // Only the two item elements directly under list are shown: fruit is skipped by its tag,
        // and kiwi, nested inside box, is never reached.
        assertArrayEquals(new String[] {"apple", "pear"}, start("<list><item>apple</item>"
            + "<fruit>fig</fruit><box><item>kiwi</item></box><item>pear</item></list>"));
        assertEquals(0, start("<list><fruit>fig</fruit></list>").length);
        String[] error = start("<list><item>apple</list>");
        assertEquals(1, error.length);
        // An unclosed item yields one entry whose text starts with the exception class name.
        assertTrue(error[0], error[0].startsWith("nanoxml.kXMLParseException"));
    }

    private static String[] kXML(String document) throws Exception {
        start(document);
        // start first shows the NanoXML result; the kxml command then parses the same document
        // again, and settle lets the new screen become current.
        press("kxmlCommand");
        settle();
        return strings();
    }

    @Test
    public void kXMLCommandShowsTheItems() throws Exception {
        assertArrayEquals(new String[] {"apple", "orange", "pear"}, kXML(FRUIT));
    }

    @Test
    public void kXMLKeepsTextOfItemsAtAnyDepthAndShowsIOExceptions() throws Exception {
        // Text outside any item, here fig and lime, is dropped, while kiwi is kept although it
        // sits inside box.
        assertArrayEquals(new String[] {"apple", "kiwi"}, kXML("<list>fig<item>apple</item>"
            + "lime<box><item>kiwi</item></box></list>"));
        String[] error = kXML("<list><item>apple</list>");
        assertEquals(1, error.length);
        assertTrue(error[0], error[0].startsWith("java.io.IOException"));
    }
}
