/*
 * Wraps an SLF4J logger whose name is built from the priority. Each level method writes the
 * message and then calls flush, which adds an empty info entry after every message unless the
 * priority is 2.
 */
package ch.qos.logback.core.rolling;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogBack {

    private int priority = 2;
    private Logger logger;

    public LogBack(int priority) {
        this.priority = priority;
        // For example, priority 0 gives the logger name "LOG_PRIOR_0".
        logger = LoggerFactory.getLogger("LOG_PRIOR_" + priority);
    }

    public void v(String msg) {
        logger.trace(msg);
        flush();
    }

    public void w(String msg) {
        logger.warn(msg);
        flush();
    }

    public void d(String msg) {
        logger.debug(msg);
        flush();
    }

    public void i(String msg) {
        logger.info(msg);
        flush();
    }

    public void e(String msg) {
        logger.error(msg);
        flush();
    }

    public void flush() {
        // For any priority other than 2, an empty line follows each message.
        if (priority != 2) {
            logger.info("");
        }
    }

}
