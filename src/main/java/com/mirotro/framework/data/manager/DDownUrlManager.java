/*
 * Implements IManager for DDownUrl without touching the database: each method returns false or
 * null, and the constructor sets no table name, so the inherited table field stays null.
 */
package com.mirotro.framework.data.manager;

import com.mirotro.framework.data.model.DDownUrl;

public class DDownUrlManager extends  DBaseManager<DDownUrl> implements IManager<DDownUrl>{

    
    public DDownUrlManager() {
    }

    
    @Override
    public boolean update(DDownUrl model) {
       return false;
    }

    
    @Override
    public boolean delete(int id) {
        return false;
    }

    
    @Override
    public boolean add(DDownUrl model) {
        return false;
    }

    @Override
    public boolean deleteAll() {
        return false;
    }

    @Override
    public DDownUrl findById(int id) {
        return null;
    }
}
