// Stand-in for com.google.firebase.database.PropertyName (Firebase Realtime Database), which Maven Central does not
// serve. Gives the key under which the object mapper stores a getter's, setter's or field's value.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    String value();
}
