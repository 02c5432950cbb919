/*
 * Common contract of the managers: add, update, delete, find by id, clear all.
 */
package com.mirotro.framework.data.manager;

public interface IManager<T> {
	boolean add(T model);

	boolean update(T model);

	boolean delete(int id);

	T findById(int id);

	boolean deleteAll();
}
