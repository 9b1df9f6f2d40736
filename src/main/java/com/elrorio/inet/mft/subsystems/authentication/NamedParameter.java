package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Supports SQL named parameter and binding. Subclasses need to
 * implement bindValue method only.
 * <p>
 * In case there are many positions for a paramater binds it's
 * value everywhere.
 */
public abstract class NamedParameter {

    public final String name;

    public final List<Integer> positions;

    static {
    	if (checkGuard() != 0)
    		setGuard(108);
    }
    
    /**
     * Creates named parameter with given name.
     */
    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        
        positions = new LinkedList<Integer>();
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    public void bind(PreparedStatement stmt) throws SQLException {
        for (int position : positions) {
            bindValue(stmt, position);
        }
    }

	public void clearPositions() {
		positions.clear();
	}

	/**
     * Binds value to the prepared statement at the given position.
     */
    protected abstract void bindValue(PreparedStatement stmt, int position) throws SQLException;

	public static void setGuard(int nextChar) {
		guard = nextChar;
	}
    
	public static int getGuard() {
		return guard;
	}

	/**
	 * Returns 11 while the guard is unset, otherwise 0.
	 */
	public static int checkGuard() {
		return getGuard() == 0 ? 11 : 0;
	}

    private static int guard;
}
