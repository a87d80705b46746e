// Stand-in for osmbonuspack's RoadManager, used because osmbonuspack is not served; the project
// only uses it as a field type.
package org.osmdroid.bonuspack.routing;

/**
 * Declares no getRoad methods, unlike the real abstract class.
 */
public abstract class RoadManager {
}
