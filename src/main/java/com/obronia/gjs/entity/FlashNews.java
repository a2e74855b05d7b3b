package com.obronia.gjs.entity;

/**
 * 实时快讯，与News为同一来源
 */
public class FlashNews extends News {
}
