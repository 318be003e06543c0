/*
 * Names the primary key columns that CreateTableCommand adds to a model class's table.
 */
package com.lanberix.nfl.db;

public @interface TableAnnotationPK {
	public String primaryKey() default "";
}
