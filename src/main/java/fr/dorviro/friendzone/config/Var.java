/*
 * Value object for one symbol: equality and hash use the name, the value and the index, so two
 * Vars with the same name but another value or index are not equal.
 */
package fr.dorviro.friendzone.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * A symbol of the TableOfSymbols: a name, its value and an index (-1 when it has none).
 */
public class Var implements Serializable {
    private String name;
    private String value;
    private int index;

    public Var(String name, String value, int index) {
        this.name = name;
        this.value = value;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Var)) {
            return false;
        }
        Var other = (Var) obj;
        // Objects.equals lets a null name or value match only another null.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value) && index == other.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, index);
    }
}
