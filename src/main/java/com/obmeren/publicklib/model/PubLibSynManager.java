package com.obmeren.publicklib.model;

/**
 * Base of the cloud sync manager; the app's sync (app.cos.session.CloudSync) holds all the work.
 */
public abstract class PubLibSynManager {
}
