/*
 * Converts a protobuf lite message to a builder; a non-message argument throws ClassCastException.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class MessageLiteConverter implements MessageConverter {
  @Override
  public Object convert(Object item) {
    return ((GeneratedMessageLite) item).toBuilder();
  }
}
