/*
 * Declares a database service class that has no fields or methods.
 */
package cn.com.elrotor.vocphoto.db;

public class SystemDBService {
}
