package de.fenvomex.auto.panorama;

/**
 * Empty public class with no fields, methods or behavior.
 */
public class DataBindingTriggerClass {}
