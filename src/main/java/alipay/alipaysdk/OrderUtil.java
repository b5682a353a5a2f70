/*
 * Declares an empty public class with no fields or methods.
 */
package alipay.alipaysdk;

public class OrderUtil {
}
