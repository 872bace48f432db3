package dev.miravik.reactadmindataprovider.example;

/**
 * The example resource; groupId is the field other resources would reference.
 */
public record User(Integer id, String name, Integer groupId) {
}
