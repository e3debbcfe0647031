/*
 * Uses reflection to find the fields that carry a given annotation, returning either their names
 * or a map from name to value read from one instance. Both methods use getDeclaredFields, so only
 * fields declared in that exact class are examined, not inherited ones.
 */
package com.evlabex.smg.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationUtils
{	
	public static List<String> getAnnotatedFieldNames(Class<?> instanceClass, Class<? extends Annotation> annotationCls) {
	    List<String> fields=new ArrayList<String>();
	    for(Field f:instanceClass.getDeclaredFields()){
	        if(f.isAnnotationPresent(annotationCls)){
	            fields.add(f.getName());
	        }
	    }
	    return fields;
	}
	
	public static Map<String, Object> getAnnotatedFields(Object instance, Class<? extends Annotation> annotationCls) throws IllegalAccessException {
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		Field[] fields = instance.getClass().getDeclaredFields();
		for (Field f : fields) {
			System.out.print(f.getName());
			if (f.isAnnotationPresent(annotationCls)) {
				// f.get raises IllegalAccessException for a field this code cannot access, and the
				// method passes it on to the caller.
				fieldMap.put(f.getName(), f.get(instance));
			}
		}
		
		return fieldMap;
	}
}
