// Stand-in for the Luban image compression library (not served); written from its caller FeedbackEditActivity.
package top.zibin.luban;

/**
 * Decides whether the file at a path is compressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
