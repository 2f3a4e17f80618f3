package util;

/**
 * 排序用的比较器: 前者在后者之前返回负数, 相等返回 0, 之后返回正数.
 */
public interface Comparer {
	/**
	 * Any negative or positive number will do, such as a difference of two chars.
	 */
	int compare(Object a, Object b);
}
