package random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.util.SuppressedExceptions;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class ExceptionReporterTest {

    @Test
    public void defaultReporterGivesRandomCodes() {
        Set<Integer> codes = new HashSet<>();
        for (int i = 0; i < 5; i++) codes.add(ExceptionReporter.Companion.code());
        assertTrue(codes.size() > 1);
        assertTrue(new SuppressedExceptions().createStrategy() instanceof DefaultExceptionReporter);
    }

    @Test
    public void eachThreadHasItsOwnRandom() throws InterruptedException {
        DefaultExceptionReporter reporter = new DefaultExceptionReporter();
        Random mine = reporter.random();
        assertSame(mine, reporter.random());
        AtomicReference<Random> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(reporter.random()));
        thread.start();
        thread.join();
        assertNotSame(mine, other.get());
    }

    @Test
    public void addSuppressedRecordsTheException() {
        Exception cause = new Exception("cause");
        Exception suppressed = new IllegalStateException("closing");
        new SuppressedExceptions().addSuppressed(cause, suppressed);
        assertArrayEquals(new Throwable[] {suppressed}, cause.getSuppressed());
    }
}
