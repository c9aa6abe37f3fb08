/*
 * Exercises GenericIdGenerator keyed registrations: a pattern whose '#' slots take digits and '%'
 * slots take letters, a seed giving the first ID, and optionally an alphabet for the letter slots.
 * It checks recycling, reset and deregister, and the reason code of UncheckedIdGeneratorException
 * for each refused request. It also checks the typed IdGenerator, which hands out separate
 * Customer and StorageEvent sequences, and the harness program run in a child JVM.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.sanmgr.model.Customer;
import com.hp.sanmgr.model.StorageEvent;
import org.junit.Test;

/**
 * The generators are one per class for the whole JVM, so each test registers
 * its own keys; only idGeneratorGivesTypedIds draws the Customer and StorageEvent IDs.
 */
public class IdGeneratorTest {

    /**
     * Lets lambdas that throw checked exceptions be passed to assertCode.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * The AssertionError thrown by fail is not caught here, so a call that throws nothing fails
     * the test; any other exception type propagates.
     */
    static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no exception, expected " + code);
        } catch (UncheckedIdGeneratorException e) {
            assertEquals(code, e.getReasonCode());
        }
    }

    @Test
    public void genericGeneratorRegistersAdvancesRecyclesResetsDeregisters() throws Exception {
        GenericIdGenerator gen = GenericIdGenerator.getIdGenerator();
        Object key = new Object();
        // The seed fills only the four slots; the '-' is a literal of the pattern and is not part
        // of the seed.
        gen.register(key, "%#-##", "A998");
        assertEquals("A9-98", gen.getNextId(key));
        assertEquals("A9-99", gen.getNextId(key));
        assertEquals("B0-00", gen.getNextId(key)); // carries through every slot and the '-'
        // A9-98 is recycled twice but given out again only once, after which the counter resumes
        // at B0-01.
        gen.recycleId(key, "A9-98");
        gen.recycleId(key, "A9-99");
        gen.recycleId(key, "A9-98");
        assertEquals("A9-98", gen.getNextId(key));
        assertEquals("A9-99", gen.getNextId(key));
        assertEquals("B0-01", gen.getNextId(key));

        gen.recycleId(key, "B0-00");
        // The alphabet XYZ limits the letter slot: after 129Z, the Z wraps to X and carries into
        // the digits, giving 130-X.
        gen.reset(key, "###-%", "129Z", "XYZ");
        assertEquals("129-Z", gen.getNextId(key)); // the recycled ID went with the old pattern
        assertEquals("130-X", gen.getNextId(key));

        // After deregister the key is unknown, so both using it and deregistering it again give
        // 901008.
        gen.deregister(key);
        assertCode(901008, () -> gen.getNextId(key));
        assertCode(901008, () -> gen.deregister(key));
    }

    @Test
    public void badRequestsRaiseTheirCodes() throws Exception {
        GenericIdGenerator gen = GenericIdGenerator.getIdGenerator();
        Object key = new Object();
        // 901001 is raised for a class the generator does not serve.
        assertCode(901001, () -> GenericIdGenerator.getIdGenerator(String.class));
        assertCode(901008, () -> gen.getNextId(key));
        assertCode(901008, () -> gen.reset(key, "###", "000"));
        // These three patterns are refused with 901004 even though their seeds match them in
        // length.
        assertCode(901004, () -> gen.register(key, "##", "00"));
        assertCode(901004, () -> gen.register(key, "#_##", "000"));
        assertCode(901004, () -> gen.register(key, "%%%%##", "AAAA00"));
        // The seed is refused with 901005 when it is one character short or has the lower-case 'a'
        // in a letter slot.
        assertCode(901005, () -> gen.register(key, "###", "00"));
        assertCode(901005, () -> gen.register(key, "###%", "000a"));
        // Two alphabets are refused with 901003: one of only two letters, and one that repeats a
        // letter.
        assertCode(901003, () -> gen.register(key, "##%#", "00A0", "AB"));
        assertCode(901003, () -> gen.register(key, "##%#", "00A0", "ABA"));
        gen.register(key, "###", "000");
        // A second register on the same key gives 901007, and the first registration stays in
        // force.
        assertCode(901007, () -> gen.register(key, "####", "0000"));
        assertEquals("000", gen.getNextId(key));
        // a refused new pattern or seed, or a new pattern without a seed, leaves the pattern as it was
        assertCode(901004, () -> gen.reset(key, "#_##", "000"));
        assertEquals("001", gen.getNextId(key));
        assertCode(901002, () -> gen.reset(key, "X-###", null));
        assertEquals("002", gen.getNextId(key));
        assertCode(901005, () -> gen.reset(key, null, "9x9"));
        assertEquals("003", gen.getNextId(key));
    }

    @Test
    public void usedUpPatternThrowsUntilResetWithSeed() throws Exception {
        GenericIdGenerator gen = GenericIdGenerator.getIdGenerator();
        Object key = new Object();
        // 999 is the last value of "###": after it each call gives 901006, except when a recycled
        // ID is waiting.
        gen.register(key, "###", "999");
        assertEquals("999", gen.getNextId(key));
        assertCode(901006, () -> gen.getNextId(key));
        gen.recycleId(key, "123");
        assertEquals("123", gen.getNextId(key));
        assertCode(901006, () -> gen.getNextId(key));
        // A reset with both a new pattern and a seed makes the key usable again.
        gen.reset(key, "X-####", "0001");
        assertEquals("X-0001", gen.getNextId(key));
        assertEquals("X-0002", gen.getNextId(key));
    }

    @Test
    public void idGeneratorGivesTypedIds() throws Exception {
        // The typed generator is fetched through the generic factory and cast to its own type.
        IdGenerator gen = (IdGenerator) GenericIdGenerator.getIdGenerator(IdGenerator.class);
        assertEquals("O-100001", gen.getNextId(Customer.class));
        assertEquals("O-100002", gen.getNextId(Customer.class));
        assertEquals("SE-100001", gen.getNextId(StorageEvent.class));
        assertCode(901001, () -> gen.getNextId(String.class));
        gen.returnUnusedId("O-100001", Customer.class);
        assertEquals("O-100001", gen.getNextId(Customer.class));
        assertEquals("O-100003", gen.getNextId(Customer.class));
        // The arguments are the alphabet, the pattern and the seed; after X999 the digits carry
        // into the letter slot, giving Y000.
        gen.resetPattern(Customer.class, "XYZ", "C-%###", "X999");
        assertEquals("C-X999", gen.getNextId(Customer.class));
        assertEquals("C-Y000", gen.getNextId(Customer.class));
        // The StorageEvent sequence is not affected by the Customer reset.
        assertEquals("SE-100002", gen.getNextId(StorageEvent.class));
    }

    @Test
    public void harnessPrints200CustomerIdsAndEnds() throws Exception {
        // The harness draws from its own JVM's counter, so its 200 IDs run from O-100001 to
        // O-100200 whatever this JVM has already drawn.
        StringBuilder expected = new StringBuilder("Testing the IdGenerator class (v2)...");
        expected.append(System.lineSeparator());
        for (int i = 0; i < 200; i++)
            expected.append("[" + i + "] O-" + (100001 + i)).append(System.lineSeparator());
        assertEquals(expected.toString(), Programs.run("com.hp.sanmgr.cs.util.IdGeneratorTestHarness"));
        assertEquals(0, Programs.exitCode);
    }
}
