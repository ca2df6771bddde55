/*
 * Script boolean value: converts to 1.0 or 0.0 as a number and to true or false as a string,
 * compares equal by its boolean, and answers only the toString method.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class JsBooleanValue implements JsValue {
  public final boolean value;

  public JsBooleanValue(Boolean value) {
    // A null argument is stored as false.
    this.value = value != null && value;
  }

  @Override
  public Boolean asBoolean() {
    return value;
  }

  @Override
  public Double asNumber() {
    return value ? 1.0 : 0.0;
  }

  @Override
  public String asString() {
    return Boolean.toString(value);
  }

  @Override
  public JsValue copy() {
    return new JsBooleanValue(value);
  }

  @Override
  public Iterator<JsValue> iterator() {
    // Not iterable; returns null, not an empty iterator.
    return null;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof JsBooleanValue)) {
      return false;
    }
    JsBooleanValue other = (JsBooleanValue) obj;
    return value == other.value;
  }

  @Override
  public int hashCode() {
    return Boolean.valueOf(value).hashCode();
  }

  @Override
  public JsValue invokeMethod(String name, ScriptScope scope, List params) {
    // Any other name throws; e.g. calling foo on true gives the message true.foo is not a
    // function.
    if (!"toString".equals(name)) {
      throw new IllegalArgumentException(String.format("%s.%s is not a function.",
              Boolean.toString(value), name));
    }
    return new JsStringValue(Boolean.toString(value));
  }
}
