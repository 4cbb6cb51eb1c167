/*
 * Runtime annotation, so the name and flags can be read from a method by reflection.
 */
package net.symevan.j2ee.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法的中文名称，以及在表达式中的调用形式和是否显示给用户。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodChinaName {

	/**
	 * The only element without a default, so every use must set it.
	 */
	String cname();

	String returnStr() default "";

	boolean display() default true;
}
