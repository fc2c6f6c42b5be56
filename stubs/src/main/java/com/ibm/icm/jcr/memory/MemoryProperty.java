/*
 * Part of the stand-in for the content repository (the repository product cannot be had): a small
 * repository that keeps its workspaces in memory, one per JVM, behind the draft JCR API and the
 * repository's own extensions.
 */
package com.ibm.icm.jcr.memory;

import com.ibm.icm.jcr.serialization.SerializationUtil;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

import javax.jcr.DateValue;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Value;

/** A property: its type and its values as text. */
public class MemoryProperty implements Property {

    /** A value and its type. */
    static class MemoryValue implements Value {
        final String _text;

        final int _type;

        MemoryValue(String text, int type) {
            _text = text;
            _type = type;
        }

        public String getString() {
            return _text;
        }
    }

    private final String _name;

    int _type;

    String[] _values;

    boolean _multiple;

    MemoryProperty(String name, int type, String[] values, boolean multiple) {
        _name = name;
        _type = type;
        _values = values;
        _multiple = multiple;
    }

    MemoryProperty copy() {
        return new MemoryProperty(_name, _type, _values.clone(), _multiple);
    }

    /** @return the type of the value: date for a DateValue, its own for a value of this repository, else string */
    static int typeOf(Value value) {
        if (value instanceof MemoryValue) {
            return ((MemoryValue) value)._type;
        }
        return (value instanceof DateValue) ? SerializationUtil.DATE : SerializationUtil.STRING;
    }

    /**
     * @param text a date in ISO 8601 form, as DateValue writes it
     * @return the date
     */
    static Calendar parseDate(String text) {
        return GregorianCalendar.from(ZonedDateTime.parse(text));
    }

    public String getName() {
        return _name;
    }

    public Value getValue() {
        return _multiple ? null : new MemoryValue(_values[0], _type);
    }

    public Value[] getValues() {
        if (!_multiple) {
            return null;
        }
        Value[] result = new Value[_values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new MemoryValue(_values[i], _type);
        }
        return result;
    }

    public String getString() throws RepositoryException {
        if (_multiple) {
            throw new RepositoryException("Property " + _name + " is multi-valued");
        }
        return _values[0];
    }

    public Calendar getDate() throws RepositoryException {
        try {
            return parseDate(getString());
        } catch (RuntimeException e) {
            throw new RepositoryException("Property " + _name + " is no date", e);
        }
    }

    public boolean getBoolean() throws RepositoryException {
        return Boolean.parseBoolean(getString());
    }

    public void setValue(Value value) throws RepositoryException {
        _type = typeOf(value);
        _values = new String[] { Objects.requireNonNull(value).getString() };
        _multiple = false;
    }
}
