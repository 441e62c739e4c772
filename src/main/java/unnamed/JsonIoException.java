/*
 * An IOException that carries only a detail message, with no cause.
 */
package unnamed;

import java.io.IOException;

public final class JsonIoException extends IOException {
    public JsonIoException(String detailMessage) {
        super(detailMessage);
    }
}
