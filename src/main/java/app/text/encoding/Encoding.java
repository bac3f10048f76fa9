/*
 * Wraps a non-null character-set name as a value object. Two instances are equal when their names
 * are equal. Instances are made only through of(), because the constructor is private.
 */
package app.text.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 文本编码集
 *
 */
public final class Encoding {

    private final String name;

    private Encoding(@NonNull String name) {
        // A null name fails here with NullPointerException, so equals and hashCode can use name
        // without checks.
        Objects.requireNonNull(name, "name is null");
        this.name = name;
    }

    /**
     * 带函数名版本
     *
     * @param encoding 文本编码集
     * @return Encoding
     */
    public static Encoding of(@NonNull String encoding) {
        return new Encoding(encoding);
    }

    /**
     * 获取编码集名称
     *
     * @return 编码集名称
     */
    public String getName() {
        return name;
    }

    /**
     * 判断是否同一编码集
     *
     * @param o Encoding
     * @return 是否同一编码集
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Encoding))
            return false;

        Encoding another = (Encoding) o;
        // The comparison is exact and case-sensitive, so "UTF-8" and "utf-8" are different
        // encodings.
        return name.equals(another.name);
    }

    /**
     * 获取编码集HashCode
     *
     * @return HashCode
     */
    @Override
    public int hashCode() {
        // The hash depends only on name, so equal encodings hash alike, as equals requires.
        return name.hashCode() ^ 1000003;
    }

    /**
     * 获取 Encoding 字符串
     *
     * @return Encoding 字符串
     */
    @NonNull
    @Override
    public String toString() {
        // Gives, for example, Encoding{name="UTF-8"}.
        return "Encoding{"
                + "name=\""
                + name + "\""
                + "}";
    }
}
