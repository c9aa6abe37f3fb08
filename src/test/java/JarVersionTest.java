import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.sanmgr.cs.util.Programs;

import org.junit.Test;

public class JarVersionTest {

    @Test
    public void printsTheVersionLineAndTheCopyright() throws Exception {
        // \R splits on any line break, so the check holds for both \n and \r\n output.
        String[] lines = Programs.run("JarVersion").split("\\R");
        assertEquals(0, Programs.exitCode);
        assertEquals("cs-util.jar : CSU-100 : 1.0 : 2026-12-12", lines[0]);
        assertTrue(lines[1].startsWith("(c)Copyright"));
    }
}
