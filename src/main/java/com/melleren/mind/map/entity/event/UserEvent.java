/*
 * Empty event type; MineFragment's EventBus subscriber reloads the user details whenever one
 * arrives.
 */
package com.melleren.mind.map.entity.event;

public class UserEvent {
}
